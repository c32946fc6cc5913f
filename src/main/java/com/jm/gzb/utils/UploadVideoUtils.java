/*
 * Uploads a video's thumbnail and then the video itself through the toolkit file manager, and
 * reports by posting the same VideoParcel on the EventBus. Each stage first applies for an upload.
 * If the server asks for the bytes, OkHttpUtils sends the file, and the transfer callback stores
 * the returned id and download URL and posts the parcel. The video stage starts from the thumbnail
 * application's callback once the thumbnail file has been handed to uploadFile. Any application or
 * transfer failure goes through postFailure, so subscribers may see the parcel more than once.
 */
package com.jm.gzb.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.ui.browser.model.VideoParcel;
import com.jm.gzb.utils.okhttp.ITransferListener;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.file.entity.ApplyFileUploadParam;
import com.jm.toolkit.manager.file.entity.ApplyFileUploadResponse;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class UploadVideoUtils {

    public static void upload(VideoParcel videoParcel) {
        ApplyFileUploadParam thumbNailUploadParam = new ApplyFileUploadParam();
        // The thumbnail application carries no digest: the parcel holds only the video's.
        thumbNailUploadParam.setUploadOnly(true);
        thumbNailUploadParam.setHighQuality(false);
        //生成uuid标示
        thumbNailUploadParam.setId(UUID.randomUUID().toString());
        //私有域标示
        thumbNailUploadParam.setType(0);
        // Both requests name the current user's own JID as the receiver.
        thumbNailUploadParam.setReceiver(JMToolkit.instance().getSystemManager().getMyJid());
        thumbNailUploadParam.setName(videoParcel.getThumbnailName());
        thumbNailUploadParam.setSize(videoParcel.getThumbnailSize());
        JMToolkit.instance().getFileManager().applyFileUpload(thumbNailUploadParam, new IJMCallback<ApplyFileUploadResponse, JMResult>() {
            @Override
            public void onSuccess(ApplyFileUploadResponse result) {
                // isNeedUpload decides between a real transfer and marking the stage done with no
                // bytes sent.
                if (result.isNeedUpload()) {
                    OkHttpUtils.uploadFile(result.getUrl(), videoParcel.getThumbnailPath(), new ITransferListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(Response response, File file) {
                            try {
                                // Reading the body can throw IOException, which is reported as a
                                // failure with the thumbnail stage's message.
                                String responseString = response.body().string();
                                JSONObject jsonObject = JSON.parseObject(responseString);
                                String id = jsonObject.getString("id");
                                String downLoadUrl = jsonObject.getString("downloadURL");
                                videoParcel.setUploadThumbNailSuccess(true);
                                videoParcel.setThumbnailFileId(id);
                                videoParcel.setThumbnailUrl(downLoadUrl);
                                EventBus.getDefault().post(videoParcel);
                            } catch (IOException e) {
                                e.printStackTrace();
                                postFailure(videoParcel, "request error");
                            }
                        }

                        // A failed transfer marks the parcel failed and posts it.
                        @Override
                        public void onFailed(Exception e) {
                            postFailure(videoParcel, "request error");
                        }
                    });
                } else {
                    videoParcel.setUploadThumbNailSuccess(true);
                }
                // These use the application's id and URL and run once uploadFile returns. When the
                // transfer's onSuccess runs, it replaces the URL with the server's downloadURL.
                videoParcel.setThumbnailId(result.getId());
                videoParcel.setThumbnailUrl(result.getUrl());
                // Called here rather than from the transfer callback, so the video stage does not
                // depend on the thumbnail transfer succeeding.
                applyVideoUrlAndUpload(videoParcel);
            }

            @Override
            public void onError(JMResult error) {
                // Every thumbnail-stage failure carries the message "request error", whatever its
                // cause; when the application itself fails, the video stage is never started.
                postFailure(videoParcel, "request error");
            }
        });
    }

    private static void applyVideoUrlAndUpload(VideoParcel videoParcel) {
        ApplyFileUploadParam videoUploadParam = new ApplyFileUploadParam();
        // Unlike the thumbnail application, this one sends the parcel's video digest.
        videoUploadParam.setDigest(videoParcel.getVideoDigest());
        videoUploadParam.setUploadOnly(true);
        videoUploadParam.setHighQuality(false);
        //生成uuid标示
        videoUploadParam.setId(UUID.randomUUID().toString());
        //私有域标示
        videoUploadParam.setType(0);
        videoUploadParam.setReceiver(JMToolkit.instance().getSystemManager().getMyJid());
        videoUploadParam.setName(videoParcel.getVideoName());
        videoUploadParam.setSize(videoParcel.getVideoSize());
        JMToolkit.instance().getFileManager().applyFileUpload(videoUploadParam, new IJMCallback<ApplyFileUploadResponse, JMResult>() {
            @Override
            public void onSuccess(ApplyFileUploadResponse result) {
                if (result.isNeedUpload()) {
                    OkHttpUtils.uploadFile(result.getUrl(),videoParcel.getVideoPath(), new ITransferListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(Response response, File file) {
                            try {
                                String responseString = response.body().string();
                                JSONObject jsonObject = JSON.parseObject(responseString);
                                String id = jsonObject.getString("id");
                                String downLoadUrl = jsonObject.getString("downloadURL");
                                // The video file id comes from the transfer response, while the
                                // video id set after this callback is the application's id.
                                videoParcel.setUploadVideoSuccess(true);
                                videoParcel.setVideoFileId(id);
                                videoParcel.setVideoUrl(downLoadUrl);
                                EventBus.getDefault().post(videoParcel);
                            } catch (IOException e) {
                                e.printStackTrace();
                                postFailure(videoParcel, "network timeout");
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            postFailure(videoParcel, "network timeout");
                        }
                    });
                } else {
                    // On the no-upload path the video is marked uploaded; the event is posted
                    // once its id and URL are set below.
                    videoParcel.setUploadVideoSuccess(true);
                }
                videoParcel.setVideoId(result.getId());
                videoParcel.setVideoUrl(result.getUrl());
                // On the upload path the post comes from the transfer callback instead, so a
                // successful video stage posts once either way.
                if (!result.isNeedUpload()) {
                    EventBus.getDefault().post(videoParcel);
                }
            }

            @Override
            public void onError(JMResult error) {
                // Video-stage failures all report "network timeout", whatever actually failed.
                postFailure(videoParcel, "network timeout");
            }
        });
    }

    /** Marks the parcel failed with error code 503 and the given message, and posts it. */
    private static void postFailure(VideoParcel videoParcel, String message) {
        videoParcel.setFailed(true);
        videoParcel.setErrorCode(503);
        videoParcel.setMessage(message);
        // Subscribers receive the same parcel instance as on success; the failed flag and error
        // code set above are what set it apart.
        EventBus.getDefault().post(videoParcel);
    }
}
