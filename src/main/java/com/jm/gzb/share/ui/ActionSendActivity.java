/*
 * Receives content that other apps send through ACTION_SEND or ACTION_SEND_MULTIPLE, turns it into
 * ShareItem entries queued through ShareMsgUtils, and then calls startShare to hand off to
 * MainActivity or ConnectingActivity. Text and paths that come from this app are queued straight
 * away on the main thread. Stream URIs are instead copied to local files on a background thread
 * behind a progress dialog that cannot be cancelled, and each copied path is queued with a type
 * derived from its source URI. The activity finishes itself once the items are queued or the input
 * is rejected.
 */
package com.jm.gzb.share.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.ConnectingActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.velreren.gzbx.share.model.ShareItem;
import com.jm.gzb.share.utils.ShareMsgUtils;
import com.jm.gzb.ui.dialog.GzbMaterialProgressDialog;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个中间界面，用于接收外部分享的消息，并保存起来
 *
 */
public class ActionSendActivity extends AppCompatActivity {

    private final static String TAG = ActionSendActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_send);
        int processId = android.os.Process.myPid();
        int taskId = this.getTaskId();
        Log.i(TAG, "create, process id:" + processId + ", task id:" + taskId);
        // Collects the stream URIs that need copying. The text and in-app path cases return early,
        // so the copy step below only runs for streams.
        final List<Uri> uris = new ArrayList<>();
        if (TextUtils.equals(getIntent().getAction(), Intent.ACTION_SEND)) { // 单个文件资源
            int shareType = ShareMsgUtils.getShareMsgType(this,getIntent());
            // Type 11 is the only single-share type whose content is read from EXTRA_TEXT instead
            // of a stream, and it is queued without any copying.
            if (shareType == 11) {
                String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                addShareItem(shareType, text);
                startShare();
                finish();
                return;
            } else if (getIntent().getBooleanExtra("gzb.intent.extra.SHARE_FROM_GZB", false)) { // 从本应用内分享的内容
                // The raw path is queued as it stands, without copying, but only when isInDataDir
                // reports it is outside the app's private data directory; the activity finishes in
                // either case.
                String filePath = getIntent().getStringExtra("gzb.intent.extra.SHARE_RAW_PATH");
                if (!isInDataDir(filePath)) { // 应用私有目录下的文件不外发
                    addShareItem(shareType, filePath);
                    startShare();
                }
                finish();
                return;
            }
            // Any other single share supplies one stream URI, which joins the same copy path as
            // the multiple-share URIs.
            Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            uris.add(uri);

        } else if (TextUtils.equals(getIntent().getAction(), Intent.ACTION_SEND_MULTIPLE)) { // 多个文件资源
            ArrayList<Uri> uriArrayList = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uriArrayList == null) { // 没有文件资源
                finish();
                return;
            }
            // Every MIME type is checked before the count limit. A URI whose type resolves to null
            // passes this check, while any other type that is neither image nor video rejects the
            // whole batch.
            for (Uri uri : uriArrayList) {
                String type = getContentResolver().getType(uri);
                if (type != null && !type.startsWith("image/") && !type.startsWith("video/")) {
                    GzbToastUtils.show(this, "多图分享只支持图片、视频类型格式", Toast.LENGTH_LONG);
                    finish();
                    return;
                }
            }
            if (uriArrayList.size() > 9) {  // 限制多图数量不能超过9个
                GzbToastUtils.show(this, "最多只能分享9个图片、视频", Toast.LENGTH_LONG);
                finish();
                return;
            }
            uris.addAll(uriArrayList);
        }

        // The dialog has cancel and outside-touch dismissal turned off, and it is handed to
        // copyFileFromUri together with the URI array.
        if (uris.size() > 0) {
            final MaterialDialog mDialog = new GzbMaterialProgressDialog.Builder(this)
                    .setContent(getResources().getString(R.string.executing))
                    .setCancle(false)
                    .setCancelableOnTouchOutside(false)
                    .create();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "begin copy files");
                    String[] paths = ShareMsgUtils.copyFileFromUri(ActionSendActivity.this,mDialog, uris.toArray(new Uri[0]));
                    if (paths == null || paths.length == 0) {
                        Log.e(TAG, "copy files failed");
                        GzbToastUtils.show(ActionSendActivity.this, R.string.share_fail, Toast.LENGTH_LONG);
                    } else {
                        Log.i(TAG, "add share items");
                        // Copied paths are paired with URIs by index, so the i-th path is queued
                        // with the share type computed from the i-th source URI.
                        for (int i = 0; i < paths.length; i++) {
                            int type = ShareMsgUtils.getShareMsgType(ActionSendActivity.this, uris.get(i));
                            addShareItem(type, paths[i]);
                        }
                    }
                    Log.i(TAG, "finish copy files");
                    // Dismissing the dialog and finishing are skipped if the activity is already
                    // destroyed, but startShare still runs so the queued items are handed on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextUtils.isActivityDestroyed(ActionSendActivity.this)) {
                                mDialog.dismiss();
                                ActionSendActivity.this.finish();
                            }
                            startShare();
                        }
                    });

                }
            }, "CopyShareContentThread");
            t.start();
        }

    }

    /**
     * 将分享内容添加到队列中
     */
    private void addShareItem(int shareType, String shareMsg) {
        ShareItem item = new ShareItem();
        item.setShareContent(shareMsg);
        item.setShareType(shareType);
        // The item is stored through the static ShareMsgUtils rather than in this activity, which
        // finishes right after queuing.
        ShareMsgUtils.addShareItem(item);
    }

    /**
     * 路径是否在本应用的私有数据目录内（按规范路径比较，"../" 与符号链接不能绕过）
     */
    private boolean isInDataDir(String path) {
        // A null path counts as outside the data directory, so the caller goes on to queue it.
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // Appending the separator keeps a sibling directory from matching. For example, with
            // dataDir /data/data/pkg, the path /data/data/pkg2/f does not start with
            // "/data/data/pkg/". The data directory itself is also not counted as inside.
            return new File(path).getCanonicalPath().startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be made canonical, it is treated as inside, so the caller
            // drops that share.
            return true;
        }
    }

    /**
     * Both destinations receive the same SHARE_ACTION intent. isLoggedInBefore picks MainActivity
     * for an account that has logged in before, and ConnectingActivity otherwise.
     */
    public void startShare() {
        Intent intent = new Intent();
        intent.setAction("gzb.intent.SHARE_ACTION");
        if (JMToolkit.instance().getLoginManager().isLoggedInBefore()) {
            Log.i(TAG, "sendShareMsgToTarget to MainActivity");
            MainActivity.startActivity(this, intent);
        } else {
            Log.i(TAG, "sendShareMsgToTarget to ConnectingActivity");
            ConnectingActivity.startConnectingActivity(this, intent);
        }

    }

}
