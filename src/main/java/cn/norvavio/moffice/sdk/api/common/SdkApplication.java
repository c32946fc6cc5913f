package cn.norvavio.moffice.sdk.api.common;

import android.content.Context;

/**
 * sdk相关的api
 */
public interface SdkApplication {
    /**
     * 获取wps的版本号
     *
     * @param context 上下文
     * @return int
     */
    int getWpsVersionCode(Context context);

    /**
     * 获取wps的版本号名字
     *
     * @param context 上下文
     * @return String
     */
    String getWpsVersionName(Context context);

    /**
     * 是否安装了WPS
     *
     * @param context context
     * @return boolean
     */
    boolean isInstallWps(Context context);

    /**
     * 引导用户下载WPS
     * @param context 上下文
     */
    void downloadWps(Context context);

    /**
     * 获取WPS Sdk的版本号，当前版本  1.1.1
     *
     * @return String
     */
    String getSdkVersionName();

    /**
     * 获取WPS的应用Package包名
     *
     * @return String
     */
    String getWpsPackageName();
}
