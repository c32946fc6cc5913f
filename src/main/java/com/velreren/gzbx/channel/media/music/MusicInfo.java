/*
 * Holds an audio source's album, artist and embedded cover bytes. A metadata retriever fills all
 * three in one pass.
 */
package com.velreren.gzbx.channel.media.music;

import android.media.MediaMetadataRetriever;

public class MusicInfo {
    String album;
    String artists;
    byte[] picture;

    /**
     * 获取音乐的专辑封面
     */
    public static MusicInfo getMusicCover(String url) {
        //媒体检索器
        MediaMetadataRetriever mr = new MediaMetadataRetriever();
        // The finally block releases the retriever whether extraction succeeds or throws. A
        // release failure is swallowed, so it never replaces the returned info or the original
        // exception.
        try {
        //设置数据源
        mr.setDataSource(url);
        byte[] rawArt;

        // Null when the source has no embedded picture. The null is stored as it is.
        rawArt = mr.getEmbeddedPicture();

        // Either value is null when the source lacks that tag.
        String album = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        String artist = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

        MusicInfo info = new MusicInfo();
        info.setPicture(rawArt);
        info.setAlbum(album);
        info.setArtists(artist);
        return info;
        } finally {
            try {
                mr.release();
            } catch (Exception ignored) {
                // release failure leaves nothing further to free here
            }
        }
    }

    @Override
    public String toString() {
        // Prints only whether cover bytes exist (non-null and non-empty), so the image data itself
        // never appears in the string.
        return "MusicInfo{" +
                "album='" + album + '\'' +
                ", artists='" + artists + '\'' +
                ", picture=" + (picture != null && picture.length > 0) +
                '}';
    }

    public String getAlbum() {
        return album;
    }

    public String getArtists() {
        return artists;
    }

    public byte[] getPicture() {
        return picture;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }
}
