/*
 * Classifies shared content by MIME type, copies shared URIs into the app's image, video or file
 * directories while reporting progress to a dialog, and sends images, text, links and videos to
 * other apps or to sharing platforms. A process-wide static list of ShareItem objects is filled by
 * addShareItem and emptied by clearShareContent. The nested sharer is used in a fixed order: a
 * setter picks the content kind, showPlatformSelector opens the dialog, and the dialog's click
 * callback runs the matching platform method and then closes the dialog. shareURL and shareImage
 * wrap that sequence in a single call.
 */
package com.jm.gzb.share.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvitec.utils.UriUtils;
import com.jm.gzb.R;
import com.velreren.gzbx.share.model.ShareItem;
import com.jm.gzb.share.ui.ShareContentHandlerActivity;
import com.jm.gzb.share.ui.ShareDialog;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.utils.entity.UrlInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareMsgUtils {

    /**
     * Log tag for every message this class writes, including those from the nested sharer and its
     * listener.
     */
    private static final String TAG = "ShareMsgUtils";

    /**
     * Message-kind codes returned by getShareMsgType and stored in PlatformAppsSharer.mShareType
     * to route each share; the shown code only compares them for equality.
     */
    public static final int SHARE_TEXT_MSG = 11;
    public static final int SHARE_IMAGE_MSG = 22;
    public static final int SHARE_FILE_MSG = 33;
    public static final int SHARE_VCARD_MSG = 44;
    public static final int SHARE_VIDEO_MSG = 55;
    public static final int SHARE_URL_MSG = 66;
    /**
     * Intent extra and action keys; within this class only SHARE_FROM_GZB and SHARE_RAW_PATH are
     * written, both by shareVideo.
     */
    public static final String SHARE_MSG_BUNDLE = "gzb.intent.extra.SHARE_MSG_BUNDLE";
    public static final String SHARE_FROM_GZB = "gzb.intent.extra.SHARE_FROM_GZB";
    public static final String SHARE_MSG = "gzb.intent.extra.SHARE_MSG";
    public static final String SHARE_MSGS = "gzb.intent.extra.SHARE_MSGS";
    public static final String SHARE_MSG_ARG = "gzb.intent.extra.SHARE_MSG_ARG";
    public static final String SHARE_RAW_PATH = "gzb.intent.extra.SHARE_RAW_PATH";
    public static final String SHARE_ACTION = "gzb.intent.SHARE_ACTION";
    public static final String SHARE_TYPE = "gzb.intent.SHARE_TYPE";

    /**
     * Static state shared by every caller in the process; items stay here until clearShareContent
     * is called.
     */
    private static ArrayList<ShareItem> shareItems = new ArrayList<>();

    public static void addShareItem(ShareItem shareItem) {
        shareItems.add(shareItem);
    }

    /**
     * Returns the live list rather than a snapshot, so a caller that adds or removes items changes
     * what later callers see.
     */
    public static ArrayList<ShareItem> getShareItems() {
        return shareItems;
    }

    public static void clearShareContent() {
        shareItems.clear();
    }

    /**
     * Classifies by the MIME type the content resolver reports for the URI, and defaults to
     * SHARE_FILE_MSG when that type is null, empty or matches no prefix. For example, "image/png"
     * gives SHARE_IMAGE_MSG and "application/pdf" stays SHARE_FILE_MSG. This overload never
     * returns SHARE_TEXT_MSG or SHARE_URL_MSG.
     */
    public static int getShareMsgType(Context context, Uri uri) {
        int shareMegType = SHARE_FILE_MSG;
        ContentResolver resolver = context.getContentResolver();
        String mimeType = resolver.getType(uri);
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("image/")) {
                shareMegType = SHARE_IMAGE_MSG;
            } else if (mimeType.startsWith("video/")) {
                shareMegType = SHARE_VIDEO_MSG;
            } else if (mimeType.startsWith("text/x-vcard")) {
                shareMegType = SHARE_VCARD_MSG;
            }
        }
        return shareMegType;
    }

    /**
     * Returns 0, meaning no kind, unless the action is ACTION_SEND and the intent carries a type.
     * Non-empty EXTRA_TEXT takes priority over the MIME type, so an "image/jpeg" intent that also
     * carries text becomes SHARE_TEXT_MSG. Unlike the URI overload, this one has no video branch,
     * so "video/mp4" ends up as SHARE_FILE_MSG.
     */
    public static int getShareMsgType(Context context, Intent intent) {
        int shareMegType = 0;
        String action = intent.getAction();
        String mimeType = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && mimeType != null) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                shareMegType = SHARE_TEXT_MSG;
            } else if (mimeType.startsWith("image/")) {
                shareMegType = SHARE_IMAGE_MSG;
            } else if (mimeType.startsWith("text/x-vcard")) {
                shareMegType = SHARE_VCARD_MSG;
            } else if (mimeType.startsWith("text/") || mimeType.startsWith("application/") || mimeType.startsWith("audio/")) {
                shareMegType = SHARE_FILE_MSG;
            } else {
                shareMegType = SHARE_FILE_MSG;
            }
        }
        return shareMegType;
    }

    /**
     * Copies each URI's content into a local app directory and returns absolute paths in the same
     * order as the input. It returns null only when no URIs are passed. If an exception occurs,
     * copying stops and the array is returned as it stands, with null in every slot not yet
     * reached. Progress for all files together goes to the dialog in units of 100 bytes.
     */
    public static String[] copyFileFromUri(Activity activity,
                                         MaterialDialog dialog, Uri... uri) {
        if (uri == null || uri.length == 0) return null;
        Log.i(TAG, "copyFileFromUri count files size");
        // totalSize and readSize count bytes for the progress bar; lastTime limits dialog updates
        // to one per 500 ms across all files, not per file.
        long totalSize = 0;
        long readSize = 0;
        long lastTime = System.currentTimeMillis();
        // The first pass adds up sizes so the bar's maximum covers every file. A URI that
        // DocumentFile cannot wrap adds nothing, and so does one whose length is unknown, since
        // DocumentFile.length reports 0 in that case.
        for (Uri uri1 : uri) {
            DocumentFile documentFile = DocumentFile.fromSingleUri(activity, uri1);
            if (documentFile != null) {
                totalSize += documentFile.length();
            }
        }
        String[] filePath = new String[uri.length];
        try {
            for (int i = 0; i < uri.length; i ++) {
                // A null entry ends the whole call: its slot and every later slot stay null and
                // the array is returned at once.
                if (uri[i] == null) {
                    filePath[i] = null;
                    return filePath;
                }
                // The name is resolved in up to three steps: DISPLAY_NAME from the resolver query,
                // else the last segment of the URI path, else the name of the real path from
                // UriUtils. This sentinel marks that no name has been found yet.
                String fileName = "unknown_file_name";
                String dstFilePath = null;
                Log.i(TAG, "copyFileFromUri count files size");
                Cursor returnCursor = activity.getContentResolver().query(uri[i], null, null, null, null);
                if(returnCursor != null) {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    returnCursor.moveToFirst();
                    fileName = returnCursor.getString(nameIndex);
                    returnCursor.close();
                } else {
                    try {
                        File file = new File(uri[i].getPath());
                        fileName = file.getName();
                    } catch (Exception e) {
                        //ignore
                    }
                }
                Log.i(TAG, "copyFileFromUri count files size");
                // Runs when the query returned an empty name or no earlier step replaced the
                // sentinel; any exception here leaves the current name in place.
                if (TextUtils.isEmpty(fileName) || fileName.equals("unknown_file_name")) {
                    try {
                        String realPath = UriUtils.getUriRealPath(activity, uri[i]);
                        File file = new File(realPath);
                        fileName = file.getName();
                    } catch (Exception e) {
                        //ignore
                    }
                }
                // Keeps only the last path segment so the joined path stays inside the target
                // directory; for example, "../../x.jpg" becomes "x.jpg".
                fileName = toLocalFileName(fileName);
                Log.i(TAG, "copyFileFromUri get mimeType");
                // Only image/ and video/ types get their own directories; every other type,
                // including an unknown one, falls through to the file directory below.
                String mimeType = activity.getContentResolver().getType(uri[i]);
                if (mimeType != null) {
                    if (mimeType.startsWith("image/")) {
                        File file = new File(AppDirectory.getImageDirectory(), fileName);
                        dstFilePath = file.getAbsolutePath();
                    } else if (mimeType.startsWith("video/")) {
                        File file = new File(AppDirectory.getVideoDirectory(), fileName);
                        dstFilePath = file.getAbsolutePath();
                    }
                }

                if (TextUtils.isEmpty(dstFilePath)) {
                    File file = new File(AppDirectory.getFileDirectory(), fileName);
                    dstFilePath = file.getAbsolutePath();
                }
                // When the source already resolves to the exact target path, the slot is filled
                // without copying and readSize does not grow.
                String srcFilePath = UriUtils.getUriRealPath(activity, uri[i]);
                if (dstFilePath.equals(srcFilePath)) {//已经是在gzb目录下面的文件，不需要复制
                    filePath[i] = dstFilePath;
                    continue;
                }
                // A file already at the target path with the same byte length counts as the same
                // file and is reused. Its size is still added to readSize so the bar advances; for
                // example, an existing 2048-byte file with a 2048-byte source is reused.
                DocumentFile file = DocumentFile.fromSingleUri(activity, uri[i]);
                if (file != null && FileUtils.isFileExist(dstFilePath)) {
                    if (new File(dstFilePath).length() == file.length()) {
                        filePath[i] = dstFilePath;
                        readSize += file.length();
                        continue;
                    }
                }
                Log.i(TAG, "copyFileFromUri before rename file:" + dstFilePath);
                // Otherwise a new name is chosen until no file exists at that path, so an existing
                // file of a different length is never overwritten; the naming scheme belongs to
                // FileUtils.renameIncrementFilename.
                while (FileUtils.isFileExist(dstFilePath)) {
                    dstFilePath = FileUtils.renameIncrementFilename(dstFilePath);
                }
                InputStream in = activity.getContentResolver().openInputStream(uri[i]);
                OutputStream out = new FileOutputStream(dstFilePath);
                Log.i(TAG, "copyFileFromUri copy file stream:" + dstFilePath);
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies in chunks of at most 1024 bytes; the loop ends on the first read that
                // returns 0 or -1.
                while ((len = in.read(buf)) > 0) {
                    readSize += len;
                    // Limits dialog updates to one post per 500 ms so the UI thread is not flooded
                    // with one post per chunk.
                    if (System.currentTimeMillis() - lastTime >= 500) {
                        lastTime = System.currentTimeMillis();
                        // Both values are divided by 100 so large byte counts fit the dialog's int
                        // range. For example, 5,000,000 total and 1,250,000 read bytes give a
                        // maximum of 50000 and a progress of 12500, which is 25%.
                        final int maxProgress = (int) (totalSize / 100);
                        final int progress = (int) (readSize / 100);
                        // The copy runs off the UI thread, so progress is posted to the dialog's
                        // view. maxProgress and progress are fixed copies because readSize and
                        // lastTime keep changing.
                        dialog.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setMaxProgress(maxProgress);
                                dialog.setProgress(progress);
                            }
                        });
                    }
                    out.write(buf, 0, len);
                }
                // Streams are closed only after a complete copy, and the slot is filled only after
                // that.
                out.close();
                in.close();
                filePath[i] = dstFilePath;
                Log.i(TAG, "copyFileFromUri finish:" + dstFilePath);
            }
            return filePath;
        } catch (Exception e) {
            // A failure in any file is only logged; the caller sees the partly filled array
            // returned below.
            Log.e(TAG, "copyFileFromUri " + e);
        }

        return filePath;
    }

    /**
     * Turns a name into a single path segment that can be joined to an app directory. Null passes
     * through unchanged; an empty result, "." or ".." becomes the sentinel name. For example,
     * "a/b/c.txt" gives "c.txt".
     */
    private static String toLocalFileName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            return "unknown_file_name";
        }
        return baseName;
    }

    /**
     * Holds one pending share (a kind plus content, or a URL and title), shows the platform
     * dialog, and on a click sends that content to the chosen target. The setter called last
     * decides mShareType; mShareContent holds either an image path or text, depending on that
     * kind.
     */
    public static class PlatformAppsSharer implements ShareDialog.OnSharePlatformClick {

        private Activity mActivity;
        private ShareDialog mShareDialog;
        /**
         * Stays 0 until a setter runs; with 0, every share method does nothing and a click only
         * closes the dialog.
         */
        private int mShareType;
        private String mShareContent;
        private String mUrl;
        private String mUrlTitle;

        public PlatformAppsSharer(Activity activity) {
            mActivity = activity;
        }

        /**
         * Builds a new dialog on each call and registers this sharer as its listener, so the
         * tapped view's id arrives in onPlatformClick. A setter should run first so there is
         * content to route.
         */
        public void showPlatformSelector() {
            mShareDialog = new ShareDialog(mActivity, R.style.share_dialog);
            mShareDialog.setCancelable(true);
            mShareDialog.setCanceledOnTouchOutside(true);
            mShareDialog.setOnPlatformClickListener(this);
            mShareDialog.show();
        }

        /**
         * The null check makes repeated calls harmless, and dropping the reference means the next
         * showPlatformSelector call builds a fresh dialog.
         */
        private void dismissPlatformSelector() {
            if (mShareDialog != null) {
                mShareDialog.dismiss();
                mShareDialog = null;
            }
        }

        public void setShareImage(String imagePath) {
            mShareType = SHARE_IMAGE_MSG;
            mShareContent = imagePath;
        }

        /**
         * mShareContent is left untouched here; routing reads only mShareType, so any old content
         * is ignored for URL shares.
         */
        public void setShareUrl(String url, String title) {
            mShareType = SHARE_URL_MSG;
            mUrl = url;
            mUrlTitle = title;
        }

        public void setShareText(String text) {
            mShareType = SHARE_TEXT_MSG;
            mShareContent = text;
        }

        /**
         * One listener shared by every platform share: it shows a toast on success or error and
         * logs the error, while start and cancel do nothing.
         */
        private UMShareListener mShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                GzbToastUtils.show(mActivity, mActivity.getString(R.string.share_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Log.e(TAG, "share failed:", t);
                GzbToastUtils.show(mActivity, R.string.share_fail, Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };

        /**
         * Fetches page metadata asynchronously and shares inside the callback, so this method
         * returns before the share begins. The title falls back to defaultTitle, the description
         * falls back to the title, and the thumbnail falls back to the bundled link icon. For
         * example, metadata with title "News" and an empty description yields a description of
         * "News".
         */
        private void shareUrlToPlatform(final String url, final String defaultTitle, final SHARE_MEDIA shareMedia) {
            JMToolkit.instance().getUtilsManager().getUrlInfo(url, new IJMCallback<UrlInfo, JMResult>() {
                @Override
                public void onSuccess(UrlInfo urlInfo) {
                    String title = TextUtils.isEmpty(urlInfo.getTitle()) ? defaultTitle : urlInfo.getTitle();
                    String desc = TextUtils.isEmpty(urlInfo.getDesc()) ? title : urlInfo.getDesc();
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);
                    web.setDescription(desc);
                    if (TextUtils.isEmpty(urlInfo.getPicUrl())) {
                        web.setThumb(new UMImage(mActivity, R.drawable.icon_default_link));
                    } else {
                        web.setThumb(new UMImage(mActivity, urlInfo.getPicUrl()));
                    }
                    new ShareAction(mActivity).setPlatform(shareMedia).withMedia(web).setCallback(mShareListener).share();
                }

                @Override
                public void onError(JMResult jmResult) {
                    // If the metadata lookup fails, the link is still shared, using defaultTitle
                    // as both title and description and the default icon.
                    Log.e(TAG, "error on get url info:" + jmResult);
                    UMWeb web = new UMWeb(url);
                    web.setTitle(defaultTitle);
                    web.setDescription(defaultTitle);
                    web.setThumb(new UMImage(mActivity, R.drawable.icon_default_link));
                    new ShareAction(mActivity).setPlatform(shareMedia).withMedia(web).setCallback(mShareListener).share();
                }
            });
        }

        /**
         * Registers the file in the MediaStore images collection by its DATA path, then offers the
         * returned content URI through the system chooser. The MIME column is set to image/jpeg
         * whatever the file holds, and any exception leads to the failure toast.
         */
        public void shareImageToOtherApps(String filePath) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                Uri uri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent it = new Intent(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_STREAM, uri);
                it.setType("image/*");
                mActivity.startActivity(Intent.createChooser(it, mActivity.getString(R.string.share)));
            } catch (Exception e) {
                e.printStackTrace();
                GzbToastUtils.show(mActivity, R.string.share_fail, Toast.LENGTH_SHORT);
            }
        }

        public void shareTextToOtherApps(String text) {
            try {
                Intent it = new Intent(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_TEXT, text);
                it.setType("text/plain");
                mActivity.startActivity(Intent.createChooser(it, mActivity.getString(R.string.share)));
            } catch (Exception e) {
                e.printStackTrace();
                GzbToastUtils.show(mActivity, R.string.share_fail, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Routing for the "more" option: a URL is sent as plain text containing the link, and an
         * image goes through MediaStore; the text kind does nothing here.
         */
        public void shareContentToOtherApps() {
            if (mShareType == SHARE_URL_MSG) {
                shareTextToOtherApps(mUrl);
            } else if (mShareType == SHARE_IMAGE_MSG) {
                shareImageToOtherApps(mShareContent);
            }
        }

        /**
         * Decodes the same file twice, once for the shared image bounded by 2048x2048 and once for
         * a 256x256-bounded thumbnail; how scaling is done is up to BitmapUtils.
         */
        public void shareImageToPlatform(String imagePath, SHARE_MEDIA shareMedia) {
            try {
                Bitmap bmp = BitmapUtils.decodeBitmap(imagePath, 2048, 2048);
                Bitmap bmpThumb = BitmapUtils.decodeBitmap(imagePath, 256, 256);
                UMImage image = new UMImage(mActivity, bmp);
                UMImage thumb =  new UMImage(mActivity, bmpThumb);
                image.setThumb(thumb);
                new ShareAction(mActivity).setPlatform(shareMedia).withMedia(image).setCallback(mShareListener).share();
            } catch (Exception e) {
                Log.e(TAG, "error on get url info:" + e);
                GzbToastUtils.show(mActivity, R.string.share_fail, Toast.LENGTH_SHORT);
            }
        }

        public void shareTextToPlatform(String text, SHARE_MEDIA shareMedia) {
            try {
                new ShareAction(mActivity).setPlatform(shareMedia).withText(text).setCallback(mShareListener).share();
            } catch (Exception e) {
                Log.e(TAG, "error on share text:", e);
                GzbToastUtils.show(mActivity, R.string.share_fail, Toast.LENGTH_SHORT);
            }
        }

        /**
         * This method and the next three apply the same dispatch to one fixed SHARE_MEDIA target
         * each, covering the URL, image and text kinds.
         */
        public void shareContentToWeChat() {
            if (mShareType == SHARE_URL_MSG) {
                shareUrlToPlatform(mUrl, mUrlTitle, SHARE_MEDIA.WEIXIN);
            } else if (mShareType == SHARE_IMAGE_MSG) {
                shareImageToPlatform(mShareContent, SHARE_MEDIA.WEIXIN);
            } else if (mShareType == SHARE_TEXT_MSG) {
                shareTextToPlatform(mShareContent, SHARE_MEDIA.WEIXIN);
            }
        }

        public void shareContentToWeChatCircle() {
            if (mShareType == SHARE_URL_MSG) {
                shareUrlToPlatform(mUrl, mUrlTitle, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (mShareType == SHARE_IMAGE_MSG) {
                shareImageToPlatform(mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (mShareType == SHARE_TEXT_MSG) {
                shareTextToPlatform(mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        }

        public void shareContentToQQ() {
            if (mShareType == SHARE_URL_MSG) {
                shareUrlToPlatform(mUrl, mUrlTitle, SHARE_MEDIA.QQ);
            } else if (mShareType == SHARE_IMAGE_MSG) {
                shareImageToPlatform(mShareContent, SHARE_MEDIA.QQ);
            } else if (mShareType == SHARE_TEXT_MSG) {
                shareTextToPlatform(mShareContent, SHARE_MEDIA.QQ);
            }
        }

        public void shareContentToSina() {
            if (mShareType == SHARE_URL_MSG) {
                shareUrlToPlatform(mUrl, mUrlTitle, SHARE_MEDIA.SINA);
            } else if (mShareType == SHARE_IMAGE_MSG) {
                shareImageToPlatform(mShareContent, SHARE_MEDIA.SINA);
            } else if (mShareType == SHARE_TEXT_MSG) {
                shareTextToPlatform(mShareContent, SHARE_MEDIA.SINA);
            }
        }

        /**
         * In-app sharing handles only the URL and image kinds; a text share does nothing here.
         */
        public void shareContentToGzb() {
            if (mShareType == SHARE_URL_MSG) {
                ShareContentHandlerActivity.handleShareUrl(mActivity, mUrl, mUrlTitle);
            } else if (mShareType == SHARE_IMAGE_MSG) {
                ShareContentHandlerActivity.handleShareImage(mActivity, mShareContent);
            }
        }

        @Override
        public void onPlatformClick(int id) {
            // Each dialog row id maps to one target; the dialog is dismissed after every click,
            // including an id that matches no case.
            switch (id) {
                case R.id.share_weixin_layout:
                    shareContentToWeChat();
                    break;
                case R.id.share_cricles_layout:
                    shareContentToWeChatCircle();
                    break;
                case R.id.share_weibo_layout:
                    shareContentToSina();
                    break;
                case R.id.share_qq_layout:
                    shareContentToQQ();
                    break;
                case R.id.share_gzb_layout:
                    shareContentToGzb();
                    break;
                case R.id.share_more_layout:
                    shareContentToOtherApps();
                    break;
            }
            dismissPlatformSelector();
        }
    }

    /**
     * Reads the DATA column for a content URI through managedQuery, which leaves the cursor to the
     * activity, so it is not closed here. A null cursor falls back to the URI's own path.
     */
    public static String getRealPathFromURI(Activity act, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Convenience wrapper that sets a URL share and opens the platform dialog in one call.
     */
    public static void shareURL(Activity mActivity, String url, String title) {
        PlatformAppsSharer sharer = new PlatformAppsSharer(mActivity);
        sharer.setShareUrl(url, title);
        sharer.showPlatformSelector();
    }

    /**
     * Looks up an existing MediaStore video row whose DATA equals the file's absolute path and
     * builds its content URI by appending the row id; for example, id 42 gives
     * EXTERNAL_CONTENT_URI followed by "/42". If no row exists, it inserts one with only DATA set,
     * so the result can be null if that insert fails.
     */
    private static Uri getVideoContentUri(Context context, File videoFile) {
        Uri uri = null;
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media._ID },
                MediaStore.Video.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
            cursor.close();
        }
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    public static void shareVideo(Activity mActivity, String path) {
        try {
            Intent it = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                it.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(path)));
            }
            else
            {
                it.putExtra(Intent.EXTRA_STREAM,getVideoContentUri(mActivity, new File(path)));
            }
            // Adds a flag and the raw file path, so a receiver that reads these keys gets the
            // local path without resolving the stream URI.
            it.putExtra(SHARE_FROM_GZB, true);
            it.putExtra(SHARE_RAW_PATH, path);
            // Lets the chosen app read the content URI it receives.
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.setType("video/mp4");
            mActivity.startActivity(Intent.createChooser(it, mActivity.getResources().getString(R.string.share)));
        } catch (Exception e) {
            Log.e(TAG, "error on get url info:" + e);
            GzbToastUtils.show(mActivity, R.string.share_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Convenience wrapper that sets an image share and opens the platform dialog in one call.
     */
    public static void shareImage(Activity activity, String imageContent) {
        PlatformAppsSharer sharer = new PlatformAppsSharer(activity);
        sharer.setShareImage(imageContent);
        sharer.showPlatformSelector();
    }
}
