/*
 * Holds one group of media items, either a real folder or a synthetic all-items or all-videos
 * group, with a numeric type that is the primary sort key. Albums sort by ascending type and then
 * by name.
 */
package com.velreren.gzbx.channel.media.album;

import android.icu.text.Collator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Album implements Comparable<Album> {
    private String path;
    private String name;
    private long createTime;
    private List<MediaInfo> mediaInfoList = new ArrayList<>();

    // 相册类型，排序时优先比较
    private int gzbAlbumType = 10;


    public int getAlbumType() {
        return gzbAlbumType;
    }

    public void setAlbumType(int albumType) {
        this.gzbAlbumType = albumType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public void setMediaInfoList(List<MediaInfo> infoList) {
        this.mediaInfoList = infoList;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A lower type comes first; for example, type 3 against type 10 returns -7. Equal types fall
     * back to an English Collator comparison of names, so case and accents rank by locale rules
     * rather than by raw char codes.
     */
    @Override
    public int compareTo(Album another) {
        if (gzbAlbumType != another.gzbAlbumType) {
            return gzbAlbumType - another.gzbAlbumType;
        }
        return Collator.getInstance(Locale.ENGLISH).compare(getName(), another.getName());
    }
}
