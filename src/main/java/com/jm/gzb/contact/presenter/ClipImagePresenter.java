/*
 * Prepares a cropped picture and sends it to the file server. loadBitmap decodes the chosen image
 * on a worker thread and hands it to the view on the main thread. saveClippedImageLocal scales the
 * crop and writes it as a JPEG to the temp directory. applyFileUpload asks the toolkit whether the
 * file must be sent and for an upload URL, and uploadFile posts the file to that URL and passes
 * the returned download URL to the view. Each stage reports through its own view callback, and the
 * presenter stays registered with the toolkit only while attached.
 */
package com.jm.gzb.contact.presenter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.model.SelectImageEvent;
import com.jm.gzb.contact.ui.IClipImageView;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.okhttp.ITransferListener;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.file.entity.ApplyFileUploadParam;
import com.jm.toolkit.manager.file.entity.ApplyFileUploadResponse;
import com.jm.toolkit.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

public class ClipImagePresenter extends GzbBasePresenter<IClipImageView> {
    public ClipImagePresenter(IClipImageView iClipImageView) {
        super(iClipImageView);
    }

    @Override
    public void attach(IClipImageView iClipImageView) {
        super.attach(iClipImageView);
        // Paired with unregisterListener in detach, so the registration lasts only while a view is
        // attached.
        JMToolkit.instance().registerListener(this);
    }


    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }


    public void loadBitmap(final String path) {
        // Without a view nothing can receive the bitmap, so decoding is skipped.
        if (getAttachView() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the main thread with 1000 and 1000 passed as bounds; a null
                // result is only logged and the view hears nothing.
                final Bitmap bitmap = BitmapUtils.decodeBitmap(path, 1000, 1000);
                if (bitmap == null) {
                    Log.e(TAG, "bitmap is null");
                    return;
                }

                // onBitmapReady is posted to the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is checked again on the main thread because it may have
                        // detached while decoding ran.
                        if (getAttachView() != null) {
                            getAttachView().onBitmapReady(bitmap);
                        }
                    }
                });

            }
        }).start();
    }

    /*保存剪切好的图片*/
    public void saveClippedImageLocal(Bitmap bitmap) {
        // Scaling to 600 by 600 happens on the calling thread; only the file write moves to the
        // worker.
        final Bitmap bitmapResize = com.jm.gzb.utils.BitmapUtils.resizeBitmap(bitmap, 600, 600);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = AppDirectory.getTempDirectory();
                    // Written as JPEG at quality 80, always under the same name in the temp
                    // directory, so each save targets the same path as the one before.
                    File file = BitmapUtils.saveBitmapToFile(bitmapResize, 80, Bitmap.CompressFormat.JPEG, dir.getAbsolutePath(), "clipedImage.jpg");
                    if (file != null) {
                        // Unlike loadBitmap, the result callbacks here run on the worker thread,
                        // not on the main thread.
                        getAttachView().onBitmapSavedLocal(file.getAbsolutePath());
                    } else {
                        getAttachView().onBitmapSavedLocalError();
                    }

                } catch (Exception e) {
                    Log.e(TAG, "e" + e.getMessage());
                    if (getAttachView() != null) {
                        getAttachView().onBitmapSavedLocalError();
                    }
                }
            }
        }, "saveClippedImage").start();


    }

    private String getMimeType(String filePath) {
        String mMineType = "";
        // Works from the path's extension. For example, ".../clipedImage.jpg" gives "jpg" and then
        // "image/jpeg". An unknown extension gives null, which replaces the initial empty string.
        String extensionFromURL = MimeTypeMap.getFileExtensionFromUrl(filePath);
        mMineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromURL);
        return mMineType;

    }

    /**
     * 申请文件上传地址
     */
    public void applyFileUpload(final String filePath) {
        File file = new File(filePath);
        // Each request carries a new random id, even when the same file is sent again.
        String id = UUID.randomUUID().toString();
        int type = 3;
        String name = file.getName();
        long size = file.length();
        String mimeType = getMimeType(file.getAbsolutePath());
        boolean uploadOnly = false;

        ApplyFileUploadParam fileUploadParam = new ApplyFileUploadParam();
        fileUploadParam.setId(id);
        fileUploadParam.setType(type);
        fileUploadParam.setName(name);
        fileUploadParam.setSize(size);
        fileUploadParam.setMimeType(mimeType);
        fileUploadParam.setUploadOnly(uploadOnly);
        JMToolkit.instance().getFileManager().applyFileUpload(fileUploadParam, new IJMCallback<ApplyFileUploadResponse, JMResult>() {
            @Override
            public void onSuccess(ApplyFileUploadResponse response) {
                if (getAttachView() == null) {
                    return;
                }
                if (response.isNeedUpload()) {
                    // The view receives the upload URL and the local path, which are the two
                    // arguments uploadFile takes; when no upload is needed the view is told so and
                    // gets no URL.
                    getAttachView().applyFileUploadNeedUpload(response.getUrl(), filePath);
                } else {
                    getAttachView().applyFileUploadUnNeedUpload();
                }
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "applyFileUpload错误：");
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().applyFileUploadError();
            }
        });

    }

    /*上传文件*/
    public void uploadFile(String uploadUrl, final String file) {
        OkHttpUtils.uploadFile(uploadUrl, file, new ITransferListener() {
            @Override
            public void onStart() {
                // Start and progress are only logged; the view receives no progress updates.
                Log.e(TAG, "上传开始");
            }

            @Override
            public void onProgress(int progress) {
                Log.e(TAG, "上传百分比" + progress);

            }

            @Override
            public void onSuccess(Response response, File responseFile) {
                if (getAttachView() == null) {
                    return;
                }

                try {
                    // The body is parsed as a JSON object, and only its "downloadURL" value
                    // reaches the view, together with the local file path; a read failure is
                    // reported as a server save error.
                    String responseStr = response.body().string();
                    JSONObject json = JSON.parseObject(responseStr);
                    String id = json.getString("id");
                    String downloadUrl = json.getString("downloadURL");
                    getAttachView().onBitmapSavedServerSuccess(downloadUrl, file);

                } catch (IOException e) {
                    Log.e(TAG, "onSuccess():" + "上传出错");
                    e.printStackTrace();
                    getAttachView().onBitmapSavedServerError();
                }

            }

            @Override
            public void onFailed(Exception error) {
                if (getAttachView() == null) {
                    return;
                }
                Log.e(TAG, "onSuccess():" + "上传出错");
                getAttachView().onBitmapSavedServerError();
            }
        });
    }


    @Subscribe
    public void getEvent(SelectImageEvent event) {

    }

}
