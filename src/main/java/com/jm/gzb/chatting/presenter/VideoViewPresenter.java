/*
 * Downloads a video into the app's video directory, either as a message attachment through the
 * message manager or from a plain URL through OkHttp. Progress and completion are reported to the
 * video viewer on the UI thread. The file name is hashKeyForDisk of the message id or URL plus
 * ".mp4". The constructor registers with the toolkit and detach unregisters, so onEvent receives
 * attachment progress events; URL downloads report progress through their own listener instead.
 * saveToLocal copies a finished file into the media directory and asks the media scanner to index
 * it.
 */
package com.jm.gzb.chatting.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IVideoViewer;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.okhttp.ITransferListener;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.message.event.UpdateMessageFileProgressEvent;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoViewPresenter extends GzbBasePresenter<IVideoViewer> {

    /**
     * Holds only the latest URL download. A second downloadVideoByUrl replaces it, so
     * cancelDownloadUrl reaches only the newest call.
     */
    private Call downloadCall;

    public VideoViewPresenter(IVideoViewer v) {
        super(v);
        JMToolkit.instance().registerListener(this);
    }

    /**
     * Progress for this transfer arrives separately, as UpdateMessageFileProgressEvent through
     * onEvent. Success gives the viewer the absolute path, and failure is only logged.
     */
    public void downloadVideo(String messageId, final String fileId) {
        File videoDir = AppDirectory.getVideoDirectory();
        final File videoFile = new File(videoDir, FileUtils.hashKeyForDisk(messageId) + ".mp4");
        JMToolkit.instance().getMessageManager().downloadMessageFile(messageId, fileId, videoFile.getAbsolutePath(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(final Void result) {//文件下载成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IVideoViewer view = getAttachView();
                        if (view != null) {
                            view.downloadVideoFinish(videoFile.getAbsolutePath());
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "downloadVideo failed:" + error);
            }
        });
    }

    /**
     * Passes a null callback, so the outcome of the cancel is not reported. URL downloads are
     * cancelled through cancelDownloadUrl instead.
     */
    public void cancelDownload(String messageId, String fileId){
        JMToolkit.instance().getMessageManager().cancelMessageFileTransfer(messageId, fileId, null);
    }

    /**
     * Does nothing when no URL download has been started.
     */
    public void cancelDownloadUrl(){
        if (downloadCall != null){
            downloadCall.cancel();
        }
    }

    public void downloadVideoByUrl(String url){
        File videoDir = AppDirectory.getVideoDirectory();
        final File videoFile = new File(videoDir, FileUtils.hashKeyForDisk(url) + ".mp4");

        downloadCall = OkHttpUtils.downloadFile(url, videoFile.getAbsolutePath(), new ITransferListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null){
                            getAttachView().updateVideoProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Response response, File download) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null){
                            getAttachView().downloadVideoFinish(videoFile.getAbsolutePath());
                        }
                    }
                });
            }

            @Override
            public void onFailed(Exception error) {
                Log.e(TAG, "downloadVideoByUrl FAILED" + error);
            }
        });
    }

    /**
     * Keeps the original file name inside the media directory. It returns true only after a
     * successful copy and the scan broadcast. Any exception is logged and yields false.
     */
    public boolean saveToLocal(String videoPath) {
        try {
            File originVideoFile = new File(videoPath);
            File mediaDir = AppDirectory.getMediaDirectory();
            File targetVideoFile = new File(mediaDir,originVideoFile.getName());
            if (FileUtils.copyFile(originVideoFile, targetVideoFile)){
                // 最后通知图库更新
                getAttachView().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetVideoFile)));
                return true;
            }
            return false;
        } catch (Exception e){
            Log.e(TAG, "can not save video to local", e);
            return false;
        }
    }

    @Override
    public void detach() {
        super.detach();
        // After this unregister no further progress events arrive. Events delivered before it are
        // dropped by onEvent's null-view check.
        JMToolkit.instance().unregisterListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageFileProgressEvent event) {
        if (getAttachView() == null){
            return;
        }
        // Only events whose id equals the viewer's messageId count. A total of zero or less is
        // skipped, which avoids dividing by zero.
        if (!TextUtils.equals(event.getId(), getAttachView().messageId())) {
            return;
        }
        if (event.getTotal() > 0) {
            Log.i(TAG, "updateVideoProgress now:" + event.getNow() + ", total:" + event.getTotal());
            // For example, now = 512 and total = 2048 gives 512 * 100 / 2048 = 25.
            int progress = (int)(event.getNow() * 100.0f / event.getTotal());
            getAttachView().updateVideoProgress(progress);
        }
    }
}
