/*
 * Reads images and videos from the external MediaStore and groups them into albums by parent
 * folder. load queries one or two cursors according to infoType and turns each row into an
 * ImageInfo, VideoInfo or plain MediaInfo. Each item goes into a combined list and a per-folder
 * Album kept in a map; videos also go into an all-videos album. load then sorts every media list
 * newest first, sorts the albums by type and name, and hands them to the OnAlbumsCall callback.
 * loadRecentImage is a separate query that returns at most the newest image. Both methods need the
 * activity behind the weak reference to still exist.
 */
package com.velreren.gzbx.channel.media.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velreren.gzbx.logger.MyLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumsLoader {
    public static final String TAG = "AlbumsLoader";
    private static final int LOADER_ALL_ALBUMS = 0;
    /**
     * These are held weakly so this loader does not by itself keep the activity or handler from
     * being collected.
     */
    WeakReference<Activity> activityWeakReference;
    WeakReference<Handler> mainHandlerWeakReference;
    /**
     * These are the columns read for image rows. Every column looked up with getColumnIndexOrThrow
     * in an image branch must be listed here, or the lookup throws IllegalArgumentException.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE
    };

    /**
     * These are the columns for video rows, adding album, artist and duration. The duration and
     * album lookups in load depend on them being listed here.
     */
    private static final String[] PROJECTION2 = new String[]{
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Video.VideoColumns.ALBUM,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.ALBUM,
            MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.DURATION,
            MediaStore.Files.FileColumns.SIZE
    };

    public AlbumsLoader(Activity activity, Handler mainHandler) {
        activityWeakReference = new WeakReference<>(activity);
        mainHandlerWeakReference = new WeakReference<>(mainHandler);
    }


    /**
     * Returns a list holding the most recently modified image that is not dated in the future. The
     * list is empty when the query fails or finds no rows, or when that newest row has no MIME
     * type, is not an image, or has a zero width or height.
     */
    public List<MediaInfo> loadRecentImage() {

        // If the activity has already been collected, get() returns null and this call throws
        // NullPointerException, so callers must keep the activity alive.
        ContentResolver cr = activityWeakReference.get().getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor c = null;

        // From API 26 on, the selection, sort and limit go in a Bundle of query arguments; older
        // releases get the limit appended to the sort-order string instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle queryArgs = new Bundle();

            // DATE_MODIFIED is stored in seconds, so the current milliseconds are divided by 1000:
            // 5,000,123 ms gives the bound date_modified <= 5000. This keeps rows with a future
            // timestamp from becoming the newest.
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " <= " + (System.currentTimeMillis() / 1000L));
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT,"1");

            c = cr.query(imageUri, PROJECTION, queryArgs, null);
        } else {
            String queryString = MediaStore.Files.FileColumns.DATE_MODIFIED + "<=" + (System.currentTimeMillis() / 1000L);
            String orderLimitString = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC LIMIT 1";
            c = cr.query(imageUri, PROJECTION, queryString, null, orderLimitString);
        }

        List<MediaInfo> infoAll = new ArrayList<>();

        if (null == c) {
            MyLog.d(TAG, "[Native-Media-#-AlbumsLoader.loadRecentImage] data is null");
            return infoAll;
        }

        // Because of the descending sort, moveToFirst lands on the newest row. An empty cursor
        // skips straight to close and the empty list is returned.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                String mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                if (null == mimeType || mimeType.length() == 0) {
                    MyLog.d(TAG, "[Native-Media-#-AlbumsLoader.loadRecentImage] load() mimeType is null");
                } else {
                    MediaInfo mediaInfo = null;

                    //image/jpeg
                    //image/png
                    if (mimeType.startsWith("image/")) {

                        ImageInfo imageinfo = new ImageInfo();
                        String id = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                        String data = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                        String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                        double width = c.getDouble(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
                        double height = c.getDouble(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
                        long date = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                        long dataSize = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                        imageinfo.setId(id);
                        imageinfo.setPath(data);
                        imageinfo.setName(title);
                        imageinfo.setImageHeight(height);
                        imageinfo.setImageWidth(width);
                        imageinfo.setCreateTime(date);
                        imageinfo.setDataSize(dataSize);
                        imageinfo.setMediaType(1);
                        MyLog.d(TAG, "MediaInfo.path:" + imageinfo.getPath());
                        MyLog.d(TAG, "MediaInfo.createTime:" + imageinfo.getCreateTime());

                        mediaInfo = imageinfo;

                        // continue in a do-while jumps to the loop condition, so the image is
                        // dropped before it reaches the list.
                        if(height==0 || width==0){
                            continue;
                        }
                    }

                    // Only the album path string is set here; this method builds no Album objects.
                    if (null != mediaInfo && !TextUtils.isEmpty(mediaInfo.getPath())) {
                        File mediaInfoFile = new File(mediaInfo.getPath());
                        String albumPath = mediaInfoFile.getParent();
                        File albumFile = new File(albumPath);
                        mediaInfo.setAlbum(albumPath);
                    }


                    if (null != mediaInfo) {
                        infoAll.add(mediaInfo);
                    }
                }

            // Only the first row, the newest, is read; the SQL limit argument may be ignored
            // before API 30.
            } while (false);
        }

        c.close();


        return infoAll;
    }

    /**
     * Builds all albums and passes them to onCall. infoType 1 reads images only, 2 reads videos
     * only, and any other value reads both. order 1 asks the provider for newest first, but every
     * list is re-sorted by createTime afterwards. Since Collections.sort is stable, order mostly
     * decides how items with equal timestamps are ranked. A null onCall returns before any query
     * is run.
     */
    public void load(String condition, int order, int infoType, OnAlbumsCall onCall) {
        if (onCall == null)
            return;
        MyLog.d(TAG, "[Native-Media-#-AlbumsLoader.infoType] " + infoType);

        ContentResolver cr = activityWeakReference.get().getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


        String selection = null;
        // getOrder yields " DESC" or an empty suffix; with no suffix, the SQL ORDER BY on
        // DATE_MODIFIED falls back to ascending.
        String sortOrder = getOrder(order);


        Cursor[] cAry;
        // There is one cursor per requested media type. In the combined case images are walked
        // first and then videos, so infoAll holds them in that order until it is sorted.
        if (infoType == 1) {
            cAry = new Cursor[1];
            cAry[0] = cr.query(imageUri, PROJECTION, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + sortOrder);
        } else if (infoType == 2) {
            cAry = new Cursor[1];
            cAry[0] = cr.query(videoUri, PROJECTION2, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + sortOrder);
        } else {
            cAry = new Cursor[2];
            cAry[0] = cr.query(imageUri, PROJECTION, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + sortOrder);
            cAry[1] = cr.query(videoUri, PROJECTION2, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + sortOrder);
        }


        // The map is keyed by full parent folder path. Two folders with the same name under
        // different parents therefore become separate albums that share a display name.
        Map<String, Album> albumMap = new HashMap<>();

        // This synthetic album holds every accepted item. Its type 1 sorts it ahead of every other
        // album in Album.compareTo, and its path and name are fixed strings rather than a folder.
        Album albumAll = new Album();
        albumAll.setAlbumType(1);
        albumAll.setPath("GZB_ALL");
        albumAll.setName("GZB_ALL");
        albumAll.setCreateTime(Long.MAX_VALUE);


        Album albumAllVideo = new Album();
        //"All Video"  topping set the date is max limit(long).
        albumAllVideo.setCreateTime(Long.MAX_VALUE - 1);
        albumAllVideo.setAlbumType(2);
        albumAllVideo.setPath("GZB_ALL_VIDEO");
        albumAllVideo.setName("GZB_ALL_VIDEO");

        List<MediaInfo> infoAll = new ArrayList<>();

        if (cAry.length == 0) {
            return;
        }
        for (int i = 0; i < cAry.length; i++) {
            Cursor c = cAry[i];
            // A failed query yields null. That media type is skipped, and the remaining cursor and
            // the synthetic albums are still delivered.
            if (null == c) {
                MyLog.e(TAG, "data is null");
                continue;
            }


            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                    if (null == mimeType || mimeType.length() == 0) {
                        MyLog.d(TAG, "load() mimeType is null");
                    } else {
                        MediaInfo mediaInfo = null;

                        //image/jpeg
                        //image/png
                        if (mimeType.startsWith("image/")) {

                            // In this do-while loop, continue jumps to moveToNext, so the row is
                            // dropped and reading goes on with the next row.
                            if (infoType == 2) {//只要视频时跳过图片
                                continue;
                            }

                            ImageInfo imageinfo = new ImageInfo();
                            String id = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                            String data = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                            String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                            double width = c.getDouble(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
                            double height = c.getDouble(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
                            long date = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                            long dataSize = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                            imageinfo.setId(id);
                            imageinfo.setPath(data);
                            imageinfo.setName(title);
                            imageinfo.setImageHeight(height);
                            imageinfo.setImageWidth(width);
                            imageinfo.setCreateTime(date);
                            imageinfo.setDataSize(dataSize);
                            imageinfo.setMediaType(1);

                            mediaInfo = imageinfo;

                            if (height == 0 || width == 0) {//跳过宽高为 0 的图片
                                continue;
                            }

                        } else if (mimeType.startsWith("video/")) {
                            if (infoType == 1) {//只要图片时跳过视频
                                continue;
                            }


                            String id = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                            String data = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                            String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                            double width = c.getDouble(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
                            double height = c.getDouble(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
                            long date = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                            long playTime = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                            long dataSize = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                            c.getString(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ALBUM));
                            VideoInfo videoInfo = new VideoInfo();

                            videoInfo.setCreateTime(date);
                            videoInfo.setId(id);
                            videoInfo.setPath(data);
                            videoInfo.setName(title);
                            videoInfo.setImageHeight(height);
                            videoInfo.setImageWidth(width);
                            videoInfo.setDataSize(dataSize);
                            videoInfo.setVideoPlayTime(playTime);
                            videoInfo.setMediaType(2);


                            // Videos with zero duration are dropped here, before they reach the
                            // all-videos album, their folder album or infoAll.
                            if (playTime == 0) {
                                continue;
                            }
                            //add Video List
                            mediaInfo = videoInfo;

                            // Only videos go into the all-videos album, in addition to the
                            // combined list and their folder album below.
                            albumAllVideo.getMediaInfoList().add(mediaInfo);
                        } else {
                            // Rows that are neither image nor video become a bare MediaInfo with
                            // only a path and name. Its mediaType and createTime stay 0, so it
                            // sorts last in every newest-first list. A failure reading these
                            // columns is logged, and the object is still kept with whatever was
                            // set.
                            MyLog.d(TAG, "other");

                            try {
                                MediaInfo otherMediaInfo = new MediaInfo();
                                mediaInfo = otherMediaInfo;

                                String data = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                                String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));

                                otherMediaInfo.setPath(data);
                                otherMediaInfo.setName(title);
                            } catch (Exception e) {
                                MyLog.d(TAG, "other  e:" + e.getMessage());

                            }
                        }


                        // Items with an empty path stay in infoAll but belong to no folder album.
                        if (null != mediaInfo && !TextUtils.isEmpty(mediaInfo.getPath())) {
                            File mediaInfoFile = new File(mediaInfo.getPath());
                            String albumPath = mediaInfoFile.getParent();
                            File albumFile = new File(albumPath);
                            mediaInfo.setAlbum(albumPath);
                            Album album = albumMap.get(albumPath);
                            // The first item seen in a folder creates its Album; later items from
                            // the same folder are only appended.
                            if (album == null) {
                                album = new Album();
                                album.setPath(albumPath);

                                // On API 26 and above, the album createTime is the creation time
                                // of that first file, in milliseconds. If reading the attributes
                                // fails, or on older releases, it stays 0. Album sorting does not
                                // use this value.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    try {
                                        Path path = mediaInfoFile.toPath();
                                        BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class);
                                        long createdAt = attrs.creationTime().toMillis();
                                        MyLog.d(TAG, "Album createdAt:" + createdAt);
                                        album.setCreateTime(createdAt);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                album.setName(albumFile.getName());
                                albumMap.put(albumPath, album);

                                // Known folder names get fixed sort ranks: Camera 3, Screenshots
                                // 4, ScreenRecorder 5, Pictures 6, and 7 for any folder whose
                                // parent path ends in Pictures. All other folders keep the default
                                // 10 and are ordered by name. The name checks run before the
                                // parent check, so Pictures/Screenshots ranks 4, not 7, and
                                // Screenshots (4) comes before Pictures (6) even though P sorts
                                // before S.
                                if (albumFile.getName().equals("Camera")) {
                                    album.setAlbumType(3);
                                } else if (albumFile.getName().equals("Screenshots")) {
                                    album.setAlbumType(4);
                                } else if (albumFile.getName().equals("ScreenRecorder")) {
                                    album.setAlbumType(5);
                                } else if (albumFile.getName().equals("Pictures")) {
                                    album.setAlbumType(6);
                                } else if (albumFile.getParent() != null && albumFile.getParent().endsWith("Pictures")) {// Pictures 下的子目录
                                    album.setAlbumType(7);
                                }
                            }
                            album.getMediaInfoList().add(mediaInfo);
                        }

                        // Any non-null item lands in infoAll, whether or not it joined a folder
                        // album.
                        if (null != mediaInfo) {
                            infoAll.add(mediaInfo);
                        }
                    }


                } while (c.moveToNext());
            }

            // Each cursor is closed once its rows have been read.
            c.close();
        }

        // albumAll takes infoAll itself, so sorting the album's list also sorts infoAll. Items
        // follow MediaInfo.compareTo, newest createTime first, with images and videos interleaved.
        albumAll.setMediaInfoList(infoAll);
        Collections.sort(albumAll.getMediaInfoList());


        // When only images were requested, the all-videos album is neither sorted nor returned.
        if (infoType != 1) {
            Collections.sort(albumAllVideo.getMediaInfoList());
        }

        List<Album> albums = new ArrayList<>();

        albums.add(albumAll);


        if (infoType != 1) {
            albums.add(albumAllVideo);
        }


        // Folder albums come out of the HashMap in no fixed order; the final sort below imposes
        // one.
        Iterator<Album> iterator = albumMap.values().iterator();
        while (iterator.hasNext()) {
            Album myAlbum = iterator.next();
            Collections.sort(myAlbum.getMediaInfoList());
            albums.add(myAlbum);
        }

        // Album.compareTo orders by type and then by name. This gives all media (1), all videos
        // (2), Camera (3), Screenshots (4), ScreenRecorder (5), Pictures (6), Pictures subfolders
        // (7), and then the remaining folders alphabetically.
        Collections.sort(albums);
        // The callback runs on the thread that called load, before load returns.
        onCall.onAlbumsCall(albums);

    }

    /**
     * Maps the order flag to a SQL sort suffix. 1 gives " DESC", and any other value gives an
     * empty string, which leaves the database's ascending default.
     */
    public String getOrder(int ord) {
        if (ord == 1) {
            return " DESC";
        }
        return "";
    }

}
