/*
 * Takes an Intent that another app or this one sent to share content (a text, one file or image,
 * or several images and videos) and delivers it to Flutter. It first makes sure the read
 * permission for the running Android version is granted. Streamed content is copied to local files
 * on a background thread, and each result becomes a `ShareItem` in the `ShareMsgUtils` list.
 * `shareContents` then sends that list as a `SysShareDataEvent` and clears it. When permission is
 * missing, the Intent waits in `realIntentTemp` until `onRequestSharePermission` receives the
 * grant and replays it without checking again.
 */
package com.velreren.gzbx.share;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.velreren.gzb.R;
import com.velreren.gzbx.GzbFlutterApplication;
import com.velreren.gzbx.base.SysShareDataEvent;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.permission.PermissionCode;
import com.velreren.gzbx.share.model.ShareItem;
import com.velreren.gzbx.share.model.ShareItemType;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
    private static final String TAG = "ShareManager";
    /**
     * Created lazily. `getInstance` is synchronized so two threads cannot each build one.
     */
    private static ShareManager instance;

    /**
     * The one Intent waiting for a permission answer, set when the check fails and cleared in
     * `onRequestSharePermission`. A second blocked share overwrites the first.
     */
    Intent realIntentTemp;

    public synchronized static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    private ShareManager() {
    }

    /**
     * Public entry point, which always goes through the permission check.
     */
    public void dealSharedInfo(Activity activity, Intent realIntent) {
        dealSharedInfo(activity, realIntent, true);
    }

    /**
     * `needCheckPermission` is false only when replaying from the permission callback after a full
     * grant, so the user is not asked twice.
     */
    private void dealSharedInfo(Activity activity, Intent realIntent, boolean needCheckPermission) {
        MyLog.e(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] checkPermission:" + needCheckPermission);
        if (realIntent == null) {
            MyLog.e(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] realIntent is null");
            return;
        }
        // `checkAndRequestSharePermission` both checks and launches the system request. On false,
        // processing stops here and resumes only from the callback.
        if (needCheckPermission && !checkAndRequestSharePermission(activity)) {
            this.realIntentTemp = realIntent;
            return;
        }
        String action = realIntent.getAction();
        MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] intent.getAction():" + realIntent);
        // A wrapped share carries its real action in the `shareIntent` extra. For example, action
        // `gzb.intent.SHARE_ACTION` with `shareIntent` set to `android.intent.action.SEND` is
        // handled as a single share.
        if (TextUtils.equals(action, "gzb.intent.SHARE_ACTION")) {
            action = realIntent.getStringExtra("shareIntent");
        }
        MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] realAction:" + action);
        MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] process id:" + android.os.Process.myPid() + ", task id:" + activity.getTaskId());
        // Content URIs to copy. The list stays empty for text, for raw-path shares and for any
        // other action, and then nothing below runs.
        List<Uri> imageUris = new ArrayList<>();
        //单条分享
        if (TextUtils.equals(action, "android.intent.action.SEND")) {
            // The item type is derived by `ShareMsgUtils` from the action and the Intent's extras.
            int shareType = ShareMsgUtils.getShareMsgType(action, realIntent);
            MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] ACTION_SEND shareType:" + shareType);
            // Text needs no copying, so it is sent to Flutter at once.
            if (shareType == ShareItemType.text.index) {
                addShareItem(shareType, realIntent.getStringExtra(Intent.EXTRA_TEXT));
                shareContents();
                return;
            } else if (realIntent.getBooleanExtra("gzb.intent.extra.SHARE_FROM_GZB", false)) {
                String shareFilePath = realIntent.getStringExtra("gzb.intent.extra.SHARE_RAW_PATH");
                addShareItem(shareType, shareFilePath);
                shareContents();
                return;
            }
            //分享单张图片
            imageUris.add((Uri) realIntent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (TextUtils.equals(action, "android.intent.action.SEND_MULTIPLE")) {
            //多图分享
            ArrayList<Uri> uriList = realIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A multiple share without an `EXTRA_STREAM` list is dropped after logging.
            if (uriList == null) {
                MyLog.e(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] ACTION_SEND_MULTIPLE uriList is null");
                return;
            }
            // Every URI is checked before any is accepted. A type that is neither `image/` nor
            // `video/` rejects the whole batch: [image/png, application/pdf] stops at the second
            // entry with a toast. A null type passes the test.
            for (Uri uri : uriList) {
                String mimeTypeImage = activity.getContentResolver().getType(uri);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] ACTION_SEND_MULTIPLE uri:" + uri);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] ACTION_SEND_MULTIPLE mimeType:" + mimeTypeImage);
                if (mimeTypeImage != null && !mimeTypeImage.startsWith("image/") && !mimeTypeImage.startsWith("video/")) {
                    Toast.makeText(activity, "多图分享只支持图片、视频类型格式", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // More than nine items also rejects the whole batch with the same toast text. Nine
            // items are accepted, ten are not.
            if (uriList.size() > 9) {
                Toast.makeText(activity, "多图分享只支持图片、视频类型格式", Toast.LENGTH_LONG).show();
                return;
            }
            imageUris.addAll(uriList);
        }
        // Only stream shares reach here, as a single image URI or a checked batch.
        if (imageUris.size() > 0) {
            // Not cancelable, so the user waits for the copy. The copy thread must post every
            // change to this dialog through `runOnUiThread`.
            ProgressDialog mDialog = new ProgressDialog(activity);
            mDialog.setMessage(activity.getResources().getString(R.string.executing));
            mDialog.setCancelable(false);
            // Copying from content URIs can be slow, so it runs on its own named thread rather
            // than the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //开始复制文件
                    MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] begin copy files");
                    // Returns the local paths of the copied files. `onCopy` reports progress as a
                    // count out of `total`, which becomes the dialog's maximum.
                    String[] destPaths = ShareMsgUtils.copyFileFromUri(activity, new ShareMsgUtils.CopyCallBack() {
                        @Override
                        public void onCopy(int total, int progress) {
                            MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] onCopy:progress:" + progress);
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    mDialog.setMax(total);
                                    mDialog.setProgress(progress);
                                });
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            MyLog.e(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] error:" + e.getMessage(), e);
                        }
                    }, imageUris.toArray(new Uri[0]));
                    // A failed copy adds no items and shows a toast. The final step below still
                    // dismisses the dialog and sends the list as it stands.
                    if (destPaths == null || destPaths.length == 0) {
                        MyLog.e(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] begin copy files failed");
                        // Toast must be shown on the UI thread
                        activity.runOnUiThread(() -> Toast.makeText(activity, activity.getResources().getString(R.string.share_fail), Toast.LENGTH_LONG).show());
                    } else {
                        MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] begin copy files add share items");
                        // Each path is paired with the URI at the same index to find its type.
                        // This relies on `destPaths` listing at most one path per URI, in URI
                        // order.
                        for (int i = 0; i < destPaths.length; i++) {
                            // The type comes from the original URI, not from the copied file.
                            int shareMsgType = ShareMsgUtils.getShareMsgType(activity, imageUris.get(i));
                            addShareItem(shareMsgType, destPaths[i]);
                        }
                    }
                    MyLog.d(TAG, "[Native-Share-#-ShareManager.dealSharedInfo] finish copy files");
                    // Sending happens on the UI thread after the dialog closes, only once copying
                    // has finished.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                shareContents();
                            }
                        });
                    }
                }
            }, "CopyShareContentThread").start();
            // The dismiss is posted to the UI thread. So if this method runs on the UI thread,
            // this `show` completes before that dismiss can run.
            mDialog.show();
        }
    }


    /**
     * 添加共享项
     */
    private void addShareItem(int shareType, String shareMessage) {
        // Items only build up in `ShareMsgUtils`. Nothing reaches Flutter until `shareContents`
        // runs.
        MyLog.d(TAG, "[Native-Share-#-ShareManager.addShareItem] shareMessage:" + shareMessage);
        ShareItem shareItem = new ShareItem();
        shareItem.setShareType(shareType);
        shareItem.setShareContent(shareMessage);
        ShareMsgUtils.addShareItem(shareItem);
    }

    /**
     * 分享内容给flutter
     */
    private void shareContents() {
        // Sends everything added since the last clear as one event, then clears the list so the
        // next share starts empty.
        ArrayList<ShareItem> shareItems = ShareMsgUtils.getShareItems();
        String itemsPrint = shareItems == null ? "shareItems is null" : "size is:" + shareItems.size();
        MyLog.d(TAG, "[Native-Share-#-ShareManager.shareContents] shareItems:" + itemsPrint);
        for (ShareItem shareItem : shareItems) {
            MyLog.d(TAG, "[Native-Share-#-ShareManager.shareContents] shareItems:" + shareItem);
        }
        // Flutter receives the items through the application's channel object.
        GzbFlutterApplication.instance().gzbChannel.onIpcMessage(new SysShareDataEvent(shareItems));
        ShareMsgUtils.clearShareContent();
    }


    /**
     * Same per-version rules as `checkAndRequestSharePermission`, but it only checks and never
     * opens a request.
     */
    private boolean checkSharePermission(Activity activity) {

        MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        boolean checkPermission = false;
        int writeGrant = -1;
        int readGrant = -1;
        // API 33 and up needs all three `READ_MEDIA` permissions. APIs 30 to 32 need only
        // `READ_EXTERNAL_STORAGE`. Below 30, both write and read storage permissions are needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int imagesGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
                int videosGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO);
                int audioGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_MEDIA_IMAGES:" + imagesGrant);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_MEDIA_VIDEO:" + videosGrant);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_MEDIA_AUDIO:" + audioGrant);
                checkPermission = (imagesGrant == PackageManager.PERMISSION_GRANTED && videosGrant == PackageManager.PERMISSION_GRANTED && audioGrant == PackageManager.PERMISSION_GRANTED);
            } else {
                readGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_EXTERNAL_STORAGE:" + readGrant);
                checkPermission = (readGrant == PackageManager.PERMISSION_GRANTED);
            }
        } else {
            writeGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            readGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            checkPermission = (writeGrant == PackageManager.PERMISSION_GRANTED && readGrant == PackageManager.PERMISSION_GRANTED);
            if (!checkPermission) {
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] WRITE_EXTERNAL_STORAGE:" + writeGrant);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_EXTERNAL_STORAGE:" + readGrant);
            }
        }
        return checkPermission;
    }

    /**
     * Returns true only if everything is already granted. On false it has started an asynchronous
     * request with `REQUEST_CODE_SHARE_PERMISSION`, and the answer arrives in
     * `onRequestSharePermission`.
     */
    public boolean checkAndRequestSharePermission(Activity activity) {
        MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        boolean checkPermission = false;
        int writeGrant = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int imagesGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
                int videosGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO);
                int audioGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_MEDIA_IMAGES:" + imagesGrant);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_MEDIA_VIDEO:" + videosGrant);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_MEDIA_AUDIO:" + audioGrant);
                checkPermission = (imagesGrant == PackageManager.PERMISSION_GRANTED && videosGrant == PackageManager.PERMISSION_GRANTED && audioGrant == PackageManager.PERMISSION_GRANTED);
                // Each branch requests only its version's set. The callback checks for exactly 3,
                // 1 or 2 results for these same sets, so the arrays and the callback must change
                // together.
                if (!checkPermission) {
                    String[] PERMISSION_EXSTORAGE_IMAGES_VIDEOES_AUDIOES = {
                            android.Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                    };
                    MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] requestPermissions");
                    activity.requestPermissions(PERMISSION_EXSTORAGE_IMAGES_VIDEOES_AUDIOES, PermissionCode.REQUEST_CODE_SHARE_PERMISSION);
                }
            } else {
                int readGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_EXTERNAL_STORAGE:" + readGrant);
                checkPermission = (readGrant == PackageManager.PERMISSION_GRANTED);
                if (!checkPermission) {
                    String[] PERMISSION_EXSTORAGE_READ = {
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] requestPermissions");
                    activity.requestPermissions(PERMISSION_EXSTORAGE_READ, PermissionCode.REQUEST_CODE_SHARE_PERMISSION);
                }
            }
        } else {
            writeGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readGrant = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] WRITE_EXTERNAL_STORAGE:" + writeGrant);
            MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] READ_EXTERNAL_STORAGE:" + readGrant);
            checkPermission = (writeGrant == PackageManager.PERMISSION_GRANTED && readGrant == PackageManager.PERMISSION_GRANTED);
            if (!checkPermission) {
                String[] PERMISSION_EXSTORAGE = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE};
                MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] requestPermissions");
                activity.requestPermissions(PERMISSION_EXSTORAGE, PermissionCode.REQUEST_CODE_SHARE_PERMISSION);
            }
        }
        return checkPermission;
    }

    /**
     * Ignores other request codes. On a full grant it replays the saved Intent without a new
     * check, and on any denial it shows a toast. Either way the saved Intent is cleared.
     */
    public void onRequestSharePermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MyLog.d(TAG, "[Native-Share-#-ShareManager-onRequestSharePermission] requestCode:" + requestCode);
        //权限回调
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                MyLog.d(TAG, "[Native-Share-#-ShareManager-onRequestSharePermission] permission:" + permissions[i] + ",grantResults:" + grantResults[i]);
            }
        }
        if (requestCode == PermissionCode.REQUEST_CODE_SHARE_PERMISSION) {
            // These branches mirror the version split used when requesting, so the expected result
            // count matches what was asked: two results below API 30.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                //写入权限&读取权限回调是否有有没权限
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] all isGrant");
                    // If no Intent was saved, `dealSharedInfo` logs the null Intent and returns.
                    dealSharedInfo(activity, realIntentTemp, false);
                } else {
                    Log.d(TAG, "onRequestPermissionsResult REQUEST_EXTERNAL_STORAGE FAIL");
                    String permissionContent = activity.getResources().getString(R.string.permission_rationale_dialog_content);
                    Toast.makeText(activity,permissionContent, Toast.LENGTH_LONG).show();
                }
            } else {
                // APIs 30 to 32 asked only for read storage, so exactly one granted result is
                // needed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    //读取权限回调是否有有没权限
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] all isGrant");
                        dealSharedInfo(activity, realIntentTemp, false);
                    } else {
                        Log.d(TAG, "onRequestPermissionsResult REQUEST_EXTERNAL_STORAGE FAIL");
                        String permissionContent = activity.getResources().getString(R.string.permission_rationale_dialog_content);
                        Toast.makeText(activity,permissionContent, Toast.LENGTH_LONG).show();
                    }
                } else {
                    //读取权限回调是否有有没权限
                    if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        MyLog.d(TAG, "[Native-Share-#-ShareManager.checkSharePermission] all isGrant");
                        dealSharedInfo(activity, realIntentTemp, false);
                    } else {
                        // On API 33 and up, one toast appears per denied media permission. Denying
                        // only video, for example, shows just the video prompt.
                        String permissionContent = null;
                        for (int i = 0; i < permissions.length; i++) {
                            if (Manifest.permission.READ_MEDIA_IMAGES.equals(permissions[i])) {
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    permissionContent = activity.getResources().getString(R.string.permission_set_share_prompt_images);
                                    Toast.makeText(activity,permissionContent, Toast.LENGTH_LONG).show();
                                }
                            } else if (Manifest.permission.READ_MEDIA_VIDEO.equals(permissions[i])) {
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    permissionContent = activity.getResources().getString(R.string.permission_set_share_prompt_videos);
                                    Toast.makeText(activity,permissionContent, Toast.LENGTH_LONG).show();
                                }
                            } else if (Manifest.permission.READ_MEDIA_AUDIO.equals(permissions[i])) {
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    permissionContent = activity.getResources().getString(R.string.permission_set_share_prompt_audio);
                                    Toast.makeText(activity,permissionContent, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }
            // Cleared after grant or denial alike, so a later grant never replays an old share.
            // After a denial the user must share again.
            realIntentTemp = null;
        }
    }

}
