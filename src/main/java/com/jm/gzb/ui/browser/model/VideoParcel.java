package com.jm.gzb.ui.browser.model;

/**
 * A video a web page asked to upload, with its thumbnail: where each file is, what the server
 * returned for it, and how the upload ended (posted on the EventBus when done).
 */
public class VideoParcel {
    private String videoId;
    private String videoFileId;
    private String videoName;
    private long videoSize;
    private String videoPath;
    private String videoUrl;
    private String videoDigest;
    private boolean uploadVideoSuccess;
    private String thumbnailId;
    private String thumbnailFileId;
    private String thumbnailName;
    private long thumbnailSize;
    private String thumbnailPath;
    private String thumbnailUrl;
    private boolean uploadThumbNailSuccess;
    private boolean failed;
    private int errorCode;
    private String message;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoFileId() {
        return videoFileId;
    }

    public void setVideoFileId(String videoFileId) {
        this.videoFileId = videoFileId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDigest() {
        return videoDigest;
    }

    public void setVideoDigest(String videoDigest) {
        this.videoDigest = videoDigest;
    }

    public boolean isUploadVideoSuccess() {
        return uploadVideoSuccess;
    }

    public void setUploadVideoSuccess(boolean uploadVideoSuccess) {
        this.uploadVideoSuccess = uploadVideoSuccess;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getThumbnailFileId() {
        return thumbnailFileId;
    }

    public void setThumbnailFileId(String thumbnailFileId) {
        this.thumbnailFileId = thumbnailFileId;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(long thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isUploadThumbNailSuccess() {
        return uploadThumbNailSuccess;
    }

    public void setUploadThumbNailSuccess(boolean uploadThumbNailSuccess) {
        this.uploadThumbNailSuccess = uploadThumbNailSuccess;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
