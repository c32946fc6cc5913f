/*
 * Describes one media file found by AlbumsLoader: identifiers, size, dimensions, timestamps, a
 * type code and the folder path of its album. Fields are public and mirrored by getters and
 * setters. Instances sort newest first by createTime, which is what orders every album's list.
 * toString prints every field except album.
 */
package com.velreren.gzbx.channel.media.album;

public class MediaInfo implements Comparable<MediaInfo> {
    public String id;//ID
    public String name;//名称
    /**
     * AlbumsLoader sets this from DATE_MODIFIED, in seconds. It stays 0 for items that are neither
     * image nor video, which places them last when sorted.
     */
    public long createTime;
    public long videoPlayTime;//视频播放时长
    public String path;
    public double imageWidth;
    public double imageHeight;
    public int mediaType;// 0=未知     1= 图片  2=视频
    public long dataSize;//文件大小(字节)
    public String album;//相册路径


    @Override
    public String toString() {
        return "GzbMediaInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", createTime=" + createTime +
                ", videoPlayTime=" + videoPlayTime +
                ", path='" + path + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", mediaType=" + mediaType +
                ", dataSize=" + dataSize +
                '}';
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getVideoPlayTime() {
        return videoPlayTime;
    }

    public void setVideoPlayTime(long videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }

    @Override
    public int compareTo(MediaInfo another) {
        // Compares the other item's time against this one's, which reverses natural order:
        // createTime 200 sorts before 100. Long.compareTo avoids the overflow that subtracting two
        // longs could cause.
        return Long.valueOf(another.getCreateTime()).compareTo(getCreateTime());
    }
}
