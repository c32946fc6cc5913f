/*
 * Classifies content shared into the app by MIME type, copies shared content URIs into the app
 * cache directory, and opens system choosers to send videos, images or files to other apps. The
 * two getShareMsgType overloads map a type string to a ShareItemType index, one from a content URI
 * and one from an incoming Intent. copyFileFromUri first sums the sizes of every URI, then copies
 * each into the cache and reports progress through CopyCallBack. A static list of ShareItem is
 * shared process-wide through addShareItem, clearShareContent and getShareItems, so callers must
 * clear it themselves between share sessions.
 */
package com.velreren.gzbx.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.velreren.gzb.R;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.share.model.ShareItem;
import com.velreren.gzbx.share.model.ShareItemType;
import com.velreren.gzbx.utils.AppDirectory;
import com.velreren.gzbx.utils.FileManageUtils;
import com.velreren.gzbx.utils.FileUtils;
import com.syvitec.utils.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareMsgUtils {
    private static final String TAG = "ShareMsgUtils";
    public static final String SHARE_ACTION = "gzb.intent.SHARE_ACTION";
    public static final String SHARE_TYPE = "gzb.intent.SHARE_TYPE";
    public static final String SHARE_FROM_GZB = "gzb.intent.extra.SHARE_FROM_GZB";
    public static final String SHARE_MSG = "gzb.intent.extra.SHARE_MSG";
    public static final String SHARE_MSG_BUNDLE = "gzb.intent.extra.SHARE_MSG_BUNDLE";
    public static final String SHARE_MSG_ARG = "gzb.intent.extra.SHARE_MSG_ARG";
    public static final String SHARE_RAW_PATH = "gzb.intent.extra.SHARE_RAW_PATH";
    public static final String SHARE_MSGS = "gzb.intent.extra.SHARE_MSGS";
    /**
     * Static and unsynchronized, so every caller in the process sees and changes the same items;
     * access should stay on one thread.
     */
    private static ArrayList<ShareItem> shareItems = new ArrayList<>();

    public static void addShareItem(ShareItem shareItem) {
        shareItems.add(shareItem);
    }

    public static void clearShareContent() {
        shareItems.clear();
    }

    /**
     * 获取分享文件类型
     *
     * @param context
     * @param uri
     * @return
     */
    public static int getShareMsgType(Context context, Uri uri) {
        // A null URI returns a plain 0 instead of going through ShareItemType.
        if (uri == null) {
            MyLog.d(TAG, "[Native-Share-#-ShareMsgUtils.getShareMsgType] uri is null");
            return 0;
        }
        // Defaults to file, so a null, empty or unmatched type such as "model/gltf" still returns
        // the file index.
        ShareItemType msgType = ShareItemType.file;
        ContentResolver contentResolver = context.getContentResolver();
        String type = contentResolver.getType(uri);
        if (!TextUtils.isEmpty(type)) {
            if (type.startsWith("image/")) {
                msgType = ShareItemType.image;
                MyLog.d(TAG, "[Native-Share-#-ShareMsgUtils.getShareMsgType] ShareItemType.image");
            } else if (type.startsWith("video/")) {
                msgType = ShareItemType.video;
                MyLog.d(TAG, "[Native-Share-#-ShareMsgUtils.getShareMsgType] ShareItemType.video");
            } else if (type.startsWith("text/x-vcard")) {
                msgType = ShareItemType.vcard;
                MyLog.d(TAG, "[Native-Share-#-ShareMsgUtils.getShareMsgType] ShareItemType.vcard");
            } else if (type.startsWith("text/") || type.startsWith("application/")
                    || type.startsWith("audio/")) {
                msgType = ShareItemType.file;
                MyLog.d(TAG, "[Native-Share-#-ShareMsgUtils.getShareMsgType] ShareItemType.file");
            }
        }
        // The image, video and vcard branches each return their own index; every other path ends
        // on the file default.
        Log.d(TAG, "msgType.index:" + msgType.index);
        return msgType.index;
    }

    /**
     * 根据Intent获取分享类型
     *
     * @param action
     * @param intent
     * @return
     */
    public static int getShareMsgType(String action, Intent intent) {
        String type = intent.getType();
        // Unlike the URI overload this defaults to unknown, so any action other than ACTION_SEND,
        // or a null type, returns the unknown index.
        ShareItemType msgType = ShareItemType.unknown;
        Log.d(TAG, "getShareMsgType() type:" + type + "action:" + action);
        // Branch order matters here too: "text/x-vcard" is tested before the catch-all else, which
        // would otherwise turn it into text or file.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                msgType = ShareItemType.image;
            } else if (type.startsWith("application/") || type.startsWith("audio/")) {
                msgType = ShareItemType.file;
            } else if (type.startsWith("text/x-vcard")) {
                // vcard 保持 unknown
            } else {
                String content = intent.getStringExtra(Intent.EXTRA_TEXT);
                Log.d(TAG, "getShareMsgType() type:" + type + "content:" + content);
                // Text is chosen only for exactly "text/plain" with a non-empty EXTRA_TEXT; for
                // example "text/html", or "text/plain" with no text, becomes file.
                if ("text/plain".equals(type) && !TextUtils.isEmpty(content)) {
                    msgType = ShareItemType.text;
                } else {
                    msgType = ShareItemType.file;
                }
            }
        }
        return msgType.index;
    }

    /**
     * copyFileFromUri
     * <p>
     * 文件复制回调
     */
    public interface CopyCallBack {
        /**
         * Both arguments are byte counts divided by 100 and cast to int; size is the total over
         * all URIs, and copied is the running total so far.
         */
        void onCopy(int size, int copied);
        void onFail(Exception e);
    }

    /**
     * 从手机上复制文件
     *
     * @param context 当前的上下文
     * @param uri     源文件的Uri对象，可以有多个
     * @return 复制完成后的文件在缓存目录中的路径列表
     */
    public static String[] copyFileFromUri(Activity context, CopyCallBack copyCallBack, Uri... uri) {
        // For a non-empty input the result always has one slot per URI, in the same order; slots
        // that were not reached stay null.
        if (uri == null || uri.length == 0) return null;

        Log.i(TAG, "copyFileFromUri count files size");
        long size = 0;
        long curSize = 0;
        long lastCallBackTime = System.currentTimeMillis();
        // The first pass only sums lengths for the progress total; URIs for which fromSingleUri
        // returns null add nothing to it.
        for(Uri u : uri) {
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, u);
            if (documentFile != null) {
                size += documentFile.length();
            }
        }
        String[] fileName = new String[uri.length];
        try {
            for (int i = 0; i < uri.length; i++) {
                Uri u = uri[i];
                // A null entry ends processing, so later URIs are neither copied nor named.
                if (u == null) {
                    // 遇到空的Uri时停止处理后续文件
                    fileName[i] = null;
                    return fileName;
                }
                Log.i(TAG, "copyFileFromUri count files size");
                String filename = null;
                // Tries the provider's DISPLAY_NAME first; the cursor is closed in finally even
                // when reading it throws.
                Cursor returnCursor = context.getContentResolver().query(u, null, null, null, null);
                if (returnCursor != null) {
                    try {
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        returnCursor.moveToFirst();
                        filename = returnCursor.getString(nameIndex);
                    } finally {
                        returnCursor.close();
                    }
                } else {
                    // Without a cursor, falls back to the last segment of the URI path; on failure
                    // it reports onFail and uses a marker name that triggers the next fallback.
                    try {
                        File file = new File(u.getPath());
                        filename = file.getName();
                    } catch (Exception e) {
                        Log.e(TAG, "copyFileFromUri error :returnCursor != null e:" + e.getMessage(), e);
                        copyCallBack.onFail(e);
                        filename = "unknown_file_name";
                    }
                }
                Log.i(TAG, "copyFileFromUri count files size");
                // Third attempt at a name, via the real file path; a failure here is reported but
                // the loop carries on with whatever name it already has.
                if (TextUtils.isEmpty(filename) || filename.equals("unknown_file_name")) {
                    try {
                        String realPath = UriUtils.getUriRealPath(context, u);
                        File realFile = new File(realPath);
                        filename = realFile.getName();
                    } catch (Exception e) {
                        Log.e(TAG, "copyFileFromUri error :getUriRealPath e:" + e.getMessage(), e);
                        copyCallBack.onFail(e);
                    }
                }
                File cacheDir = AppDirectory.getInstance().getCacheDir();
                // Returns an empty array, discarding any names already filled in for earlier URIs.
                if (cacheDir == null) {
                    Log.e(TAG, "getCacheDir is null", new Exception("getCacheDir is null"));
                    return new String[0];
                }
                // 只取文件名部分，防止路径穿越到缓存目录之外
                File file = new File(cacheDir, new File(filename).getName());
                filename = file.getAbsolutePath();
                // When the URI already resolves to the cache target itself, there is nothing to
                // copy and that path is reused.
                if (filename.equals(UriUtils.getUriRealPath(context, u))) {
                    fileName[i] = filename;
                    continue;
                }
                DocumentFile documentFile = DocumentFile.fromSingleUri(context, u);
                // Copies unless a cached file with the same name and the same length as the source
                // already exists; if both lengths match, the existing file is reused.
                if(documentFile == null ||  !FileUtils.isFileExist(filename) || (new File(filename)).length() != documentFile.length()) {
                    //创建一个字符数组来保存数据
                    byte[] data = new byte[1024];

                    //读取到的数据长度
                    int len = 0;

                    Log.i(TAG, "copyFileFromUri before rename file:" + filename);

                    // A same-named file with a different length is kept, and the target gets an
                    // incremented name instead, repeated until the name is free.
                    while (FileUtils.isFileExist(filename)) {
                        filename = FileUtils.renameIncrementFilename(filename);
                    }

                    // try-with-resources closes both streams even when a read or write throws,
                    // which then drops into the outer catch.
                    try (InputStream inputStream = context.getContentResolver().openInputStream(u);
                         FileOutputStream fileOutputStream = new FileOutputStream(filename)) {
                        Log.i(TAG, "copyFileFromUri copy file stream:" + filename);
                        while (true) {
                            len = inputStream.read(data);
                            if (len > 0) {
                                curSize += len;
                                // Progress is reported at most once every 500 ms; e.g. with
                                // 1,048,576 total bytes and 300,000 copied, onCopy receives
                                // (10485, 3000).
                                if (System.currentTimeMillis() - lastCallBackTime >= 500L) {
                                    lastCallBackTime = System.currentTimeMillis();
                                    copyCallBack.onCopy((int) (size / 100), (int) (curSize / 100));
                                }
                                fileOutputStream.write(data, 0, len);
                            } else {
                                break;
                            }
                        }
                    }
                    fileName[i] = filename;
                    Log.i(TAG, "copyFileFromUri finish:" + filename);
                } else {
                    fileName[i] = filename;
                    // Reused files still count as copied, so progress for later files includes
                    // them.
                    curSize += documentFile.length();
                }
            }
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "copyFileFromUri " + e, e);
            copyCallBack.onFail(e);
        }
        return fileName;
    }

    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        // Reads the DATA column through an activity-managed cursor; if the query gives no cursor,
        // the raw URI path is returned instead.
        Cursor cursor = context.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Looks up an existing MediaStore video row whose DATA matches the absolute path, and builds
     * its URI by appending the row id.
     */
    private static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        // If no row matches, inserts a new row holding only the path; the insert result is
        // returned, which may be null.
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    public static void shareVideo(Activity activity, String filePath) {
        try {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            Uri uri = getVideoContentUri(activity, new File(filePath));
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Marks the intent as coming from this app and carries the plain file path next to the
            // content URI; the type is always set to "video/mp4".
            sendIntent.putExtra(ShareMsgUtils.SHARE_FROM_GZB, true);
            sendIntent.putExtra(ShareMsgUtils.SHARE_RAW_PATH, filePath);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setType("video/mp4");
            Intent chooserIntent = Intent.createChooser(sendIntent, activity.getResources().getString(R.string.share));
            activity.startActivity(chooserIntent);
        } catch (Exception e) {
            Log.e(TAG, "error on get url info:" + e);
            Toast t = Toast.makeText(activity,
                    activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * Sharing of pictures to other apps
     * @param activity
     * @param filePath
     */
    public static void shareImageToOtherApps(Activity activity, String filePath) {
        try {
            // Inserts a MediaStore image row for the path with type "image/jpeg" before building
            // the share intent.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The URI actually shared comes from the FileProvider authority packageName +
            // ".fileprovider"; a file outside the provider's configured paths makes getUriForFile
            // throw, which leads to the toast.
            Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setType("image/*");
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
        } catch (Exception e) {
            Log.e(TAG, "shareImageToOtherApps failed.file:" + filePath, e);
            Toast t = Toast.makeText(activity,
                    activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT);
            t.show();
        }
    }

    public static boolean shareFileToOtherApps(Context context, String filePath) {
        try {
            File file = new File(filePath);
            Log.i(TAG, "openFileByTypeOnThirdApp: " + file);
            Intent shareIntent = new Intent();
            // NEW_TASK is added because the Context may not be an Activity; the chooser intent
            // below gets the same flag for the same reason.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The MIME type comes from FileManageUtils and is set on the intent before the chooser
            // is built.
            String type = FileManageUtils.getMIMEType(file);
            Uri.fromFile(file);
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Log.i(TAG, "file uri:" + fileUri);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setType(type);
            Intent chooserIntent = Intent.createChooser(shareIntent, context.getString(R.string.other_apps_open));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,context.getResources().getString(R.string.not_open_file),Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Returns the live static list rather than a copy, so changes the caller makes affect all
     * later readers.
     */
    public static ArrayList<ShareItem> getShareItems() {
        return shareItems;
    }
}
