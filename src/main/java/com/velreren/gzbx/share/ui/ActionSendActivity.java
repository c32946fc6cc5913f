/*
 * Receives shares from other apps and hands them to MainActivity. onCreate forwards the incoming
 * intent straight away: it relabels the action as the app's share action, keeps the original
 * action in an extra, and finishes. doMain is reached through the storage-permission check
 * instead. It turns the intent into ShareItems stored via ShareMsgUtils. Text and raw paths are
 * stored directly. Stream URIs are first copied to local files on a worker thread behind a
 * progress dialog. Items are always added before startShare fires, so MainActivity is launched
 * only after ShareMsgUtils holds them.
 */
package com.velreren.gzbx.share.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.velreren.gzb.R;
import com.velreren.gzbx.MainActivity;
import com.velreren.gzbx.base.GzbBaseActivity;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.share.ShareMsgUtils;
import com.velreren.gzbx.share.model.ShareItem;
import com.velreren.gzbx.share.model.ShareItemType;

import java.util.ArrayList;
import java.util.List;

public class ActionSendActivity extends GzbBaseActivity {

    private final static String TAG = ActionSendActivity.class.getSimpleName();
    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    private static String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Runs doMain at once when write access is already granted. Otherwise it requests both storage
     * permissions and leaves onRequestPermissionsResult to continue. Only the write permission is
     * checked here.
     */
    public void verifyStoragePermissions() {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            doMain();
        } else {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_EXTERNAL_STORAGE:{
                Log.d(TAG,"onRequestPermissionsResult REQUEST_EXTERNAL_STORAGE");
                // Only the first result decides, which in PERMISSIONS_STORAGE order is read
                // access. An empty array counts as denial and closes the activity.
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.d(TAG,"onRequestPermissionsResult REQUEST_EXTERNAL_STORAGE SUCCESS");
                    doMain();

                }else{
                    Log.d(TAG,"onRequestPermissionsResult REQUEST_EXTERNAL_STORAGE FAIL");
                    Toast.makeText(this, this.getResources().getString(R.string.permission_rationale_dialog_content), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_send);
        // Forwards the incoming intent straight to MainActivity and finishes; doMain is not
        // reached from here.
        startShare(getIntent());
        initWindowSecure();
        initWaterMark();
    }

    /**
     * Builds share items from the current intent. Text and raw-path shares are stored directly,
     * while stream URIs are first copied to local files on a worker thread. Each path that stores
     * items ends by handing over through startShare.
     */
    protected void doMain(){
        MyLog.d(TAG, "[Native-Share-#-" + TAG + ".doMain] getIntent().getAction():" + getIntent().getAction());
        Log.i(TAG, "create, process id:" + android.os.Process.myPid() + ", task id:" + getTaskId());
        List<Uri> uris = new ArrayList<>();

        if (TextUtils.equals(getIntent().getAction(), Intent.ACTION_SEND)) {
            int shareType = ShareMsgUtils.getShareMsgType(getIntent().getAction(), getIntent());
            MyLog.d(TAG, "[Native-Share-#-" + TAG + ".doMain] ACTION_SEND shareType:" + shareType);

            // Text needs no copy; the EXTRA_TEXT string becomes the item content.
            if(shareType == ShareItemType.text.index){
                addShareItem(shareType, getIntent().getStringExtra(Intent.EXTRA_TEXT));
                startShare();
                finish();
                return;
            }

            // Shares flagged as coming from this app carry a ready file path, so no copy is made.
            if(getIntent().getBooleanExtra("gzb.intent.extra.SHARE_FROM_GZB",false)){
                addShareItem(shareType, getIntent().getStringExtra("gzb.intent.extra.SHARE_RAW_PATH"));
                startShare();
                finish();
                return;
            }

            // Single stream share: its one URI goes to the copy step below.
            uris.add((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (TextUtils.equals(getIntent().getAction(), Intent.ACTION_SEND_MULTIPLE)) {

            ArrayList<Uri> imageUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // Without a stream list there is nothing to share, so the activity just closes.
            if (imageUris == null) {
                finish();
                return;
            }
            // must check mimeType
            for (Uri uri : imageUris) {
                String mimeType = getContentResolver().getType(uri);
                MyLog.d(TAG, "[Native-Share-#-" + TAG + ".doMain] ACTION_SEND_MULTIPLE uri:" + uri);
                MyLog.d(TAG, "[Native-Share-#-" + TAG + ".doMain] ACTION_SEND_MULTIPLE mimeType:" + mimeType);
                // A null MIME type passes this check; any known type other than image or video
                // rejects the whole batch.
                if (mimeType != null && !mimeType.startsWith("image/") && !mimeType.startsWith("video/")) {
                    Toast.makeText(this, "多图分享只支持图片、视频类型格式", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }

            // At most nine URIs per batch; ten image URIs, for example, end with a toast and no
            // share.
            if(imageUris.size() > 9){
                Toast.makeText(this, "多图分享只支持图片、视频类型格式", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            uris.addAll(imageUris);
        }

        // The list is non-empty only for stream shares; other actions leave it empty and nothing
        // further happens here.
        if(uris.size() > 0){
            ProgressDialog mDialog = new ProgressDialog(this);
            mDialog.setMessage(this.getResources().getString(R.string.executing));
            // Not cancelable, so the user cannot dismiss it mid-copy; it closes only in the
            // UI-thread wrap-up below.
            mDialog.setCancelable(false);


            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyLog.d(TAG, "[Native-Share-#-" + TAG + ".doMain] begin copy files");
                    // Copies each URI to a local file and returns the resulting paths; the
                    // callbacks only log progress and errors.
                    String[] shareFiles = ShareMsgUtils.copyFileFromUri(ActionSendActivity.this, new ShareMsgUtils.CopyCallBack() {
                        @Override
                        public void onCopy(int total, int progress) {
                            MyLog.d(TAG, "[Native-Share-#-" + TAG + ".doMain] onCopy:progress:" + progress);
                        }

                        @Override
                        public void onFail(Exception e) {
                            MyLog.e(TAG, "[Native-Share-#-" + TAG + ".doMain] error:" + e.getMessage(), e);
                        }
                    }, uris.toArray(new Uri[0]));

                    // A null or empty result means the copy failed and no items are added, yet the
                    // wrap-up below still closes the dialog and hands over.
                    if(shareFiles == null || shareFiles.length == 0){
                        MyLog.e(TAG, "[Native-Share-#-" + TAG + ".doMain] begin copy files failed");
                        // Toasts must be shown from the UI thread
                        ActionSendActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActionSendActivity.this, ActionSendActivity.this.getResources().getString(R.string.share_fail),Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        MyLog.d(TAG, "[Native-Share-#-" + TAG + ".doMain] begin copy files add share items");
                        for(int i = 0;i < shareFiles.length;i++){
                            // Index i pairs each copied path with the URI at the same position, so
                            // the type comes from the source URI. For example, two URIs yield
                            // items typed from uris.get(0) and uris.get(1).
                            int shareType = ShareMsgUtils.getShareMsgType(ActionSendActivity.this, uris.get(i));
                            addShareItem(shareType, shareFiles[i]);
                        }
                    }

                    Log.i(TAG, "finish copy files");
                    // Dialog and activity calls must run on the UI thread, so the wrap-up is
                    // posted there rather than run on this worker.
                    ActionSendActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            finish();
                            startShare();
                        }
                    });
                }
            }, "CopyShareContentThread").start();
            // Shown right after the worker starts; only the posted wrap-up dismisses it.
            mDialog.show();
        }
    }

    /**
     * Wraps type and content in a ShareItem and stores it through ShareMsgUtils; it is also called
     * from the copy thread.
     */
    private void addShareItem(int shareType, String shareMessage) {
        MyLog.d(TAG, "[Native-Share-#-" + TAG + ".addShareItem] shareMessage:" + shareMessage);
        ShareItem item = new ShareItem();
        item.setShareType(shareType);
        item.setShareContent(shareMessage);
        ShareMsgUtils.addShareItem(item);
    }

    /**
     * Hands the share over to MainActivity and closes this activity.
     */
    public void startShare() {
        MyLog.d(TAG, "[Native-Share-#-" + TAG + ".startShare]");
        // Carries only the share action with no extras, so the items must already be stored
        // through addShareItem.
        Intent intent = new Intent();
        intent.setAction("gzb.intent.SHARE_ACTION");
        MainActivity.startActivity(this, intent);

        finish();
    }

    /**
     * Copies the caller's intent so its data, type and extras travel along, then swaps the action
     * for the share action. The original action is kept in the shareIntent extra; an ACTION_SEND
     * share, for example, arrives with shareIntent set to android.intent.action.SEND.
     */
    public void startShare(Intent basicIntent) {
        MyLog.d(TAG, "[Native-Share-#-" + TAG + ".startShare(Intent intent)] :" + basicIntent.getAction());
        Intent intent = new Intent(basicIntent);
        intent.setAction("gzb.intent.SHARE_ACTION");
        intent.putExtra("shareIntent",basicIntent.getAction());
        MainActivity.startActivity(this, intent);

        finish();
    }
}
