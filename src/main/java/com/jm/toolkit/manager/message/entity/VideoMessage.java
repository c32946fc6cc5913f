package com.jm.toolkit.manager.message.entity;

public class VideoMessage extends BaseMessage {
    private String fileId;
    private int length;
    private String path;
    private String url;
    private long size;
    private int process;
    private int result;
    private int direction;
    private String thumbnailPath;
    private String thumbnailUrl;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private long thumbnailSize;
    private int thumbnailProcess;
    private int thumbnailResult;
    private String thumbnailFileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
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

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(long thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public int getThumbnailProcess() {
        return thumbnailProcess;
    }

    public void setThumbnailProcess(int thumbnailProcess) {
        this.thumbnailProcess = thumbnailProcess;
    }

    public int getThumbnailResult() {
        return thumbnailResult;
    }

    public void setThumbnailResult(int thumbnailResult) {
        this.thumbnailResult = thumbnailResult;
    }

    public String getThumbnailFileId() {
        return thumbnailFileId;
    }

    public void setThumbnailFileId(String thumbnailFileId) {
        this.thumbnailFileId = thumbnailFileId;
    }
}
