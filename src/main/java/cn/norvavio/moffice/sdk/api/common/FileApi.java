package cn.norvavio.moffice.sdk.api.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import cn.norvavio.moffice.sdk.api.bean.FileType;
import cn.norvavio.moffice.sdk.api.bean.Result;

import java.util.List;

/**
 * 文件操作相关的api
 */
public interface FileApi {

    /**
     * 注册WPS的广播事件
     *
     * @param context 上下文
     * @param action  事件类型
     * @param l       回调监听实例
     */
    void addEventListener(Context context, String action, EventListener l);

    /**
     * 新增文件
     *
     * @param context  context
     * @param fileType 新的文件类型
     * @return Result
     */
    Result newFile(Context context, FileType fileType);


    /**
     * 打开文件
     *
     * @param context  context
     * @param filePath filePath
     * @param bundle   bundle
     * @return Result
     */
    Result openFile(Context context, Uri filePath, Bundle bundle);


    /**
     * @param context      context
     * @param filePath     filePath
     * @param openFileUrl  文件的mime类型
     * @param saveFileBody body
     * @return Result
     */
    Result openFile(Context context, Uri filePath, String openFileUrl, Bundle saveFileBody);

    /**
     * 打开单个文件的简单方法
     *
     * @param context  上下文
     * @param filePath 文件的绝对路径
     * @return Result
     */
    Result openFile(Context context, Uri filePath);

    /**
     * Opens several files in one call. Unlike the openFile variants, the implementation passes no
     * Bundle, so no save or close broadcast flags are attached even when listeners are registered.
     */
    Result openFiles(Context context, List<Uri> filePaths);

    /**
     * 移除事件监听
     *
     * @param context 上下文
     */
    void removeEventListener(Context context);

}
