/*
 * Forwards share items to chosen contacts. ShareItem entries arrive in an intent extra, the user
 * picks targets through SelectUtils, and after a confirm dialog each item is sent to every target
 * through the toolkit's message manager. The static helpers build that intent from one item with a
 * numeric type: 11 text, 22 image, 33 file, 55 video, and 66 URL with a title argument. onCreate
 * clears the pending share content and opens the picker. onActivityResult passes the selection to
 * shareContentToGzb, which chooses the dialog, and dismissing the dialog finishes the activity.
 * With exactly one target, each send also schedules opening that chat after a short delay.
 */
package com.jm.gzb.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.velreren.gzbx.share.model.ShareItem;
import com.jm.gzb.share.utils.ShareMsgUtils;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.utils.entity.UrlInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 这是一个转发的中间页面，用于接收转发对象，内部的转发页面
 *
 */
public class ShareContentHandlerActivity extends Activity {

    private static final int ACTION_REQUEST_PICK_USER = 16;
    private static final String TAG = ShareContentHandlerActivity.class.getSimpleName();
    /**
     * Handler on the main looper, used to post the delayed chat-opening Job.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ArrayList<ShareItem> shareItems = new ArrayList<>();
    private String mArg;
    /**
     * A single reusable Job. Each send overwrites its message and reposts it, so only the last
     * message sent before the delay expires opens a chat.
     */
    private Job job = new Job();

    /**
     * Opens ChattingActivity for the session of the message most recently assigned, so setMessage
     * must be called before the Job is posted.
     */
    private class Job implements Runnable{

        private BaseMessage message ;

        public void setMessage(BaseMessage message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChattingActivity.startActivity(ShareContentHandlerActivity.this, message.getSession());
        }
    };

    /**
     * Wraps one ShareItem in an ArrayList, because onCreate reads the extra back as a Serializable
     * list, and passes arg separately. Among these handlers, only the URL share passes a non-empty
     * arg.
     */
    public static void startActivity(Activity activity, int shareType, String shareMsg, String arg) {
        Intent intent = new Intent(activity, ShareContentHandlerActivity.class);
        ShareItem item = new ShareItem();
        item.setShareType(shareType);
        item.setShareContent(shareMsg);
        intent.putExtra("gzb.intent.extra.SHARE_MSGS", new ArrayList<>(Collections.singletonList(item)));
        intent.putExtra("gzb.intent.extra.SHARE_MSG_ARG",arg);
        activity.startActivity(intent);
    }

    public static void handleShareImage(Activity activity, String path) {
        startActivity(activity, 22, path,"");
    }

    public static void handleShareFile(Activity activity, String path) {
        startActivity(activity, 33, path,"");
    }
    public static void handleShareText(Activity activity, String shareText) {
        startActivity(activity, 11, shareText,"");
    }

    /**
     * The title travels as the argument and is used only when the fetched page info has an empty
     * title.
     */
    public static void handleShareUrl(Activity activity, String url,String title) {
        startActivity(activity, 66,url, title);
    }

    public static void handleShareVideo(Activity activity, String path) {
        startActivity(activity, 55,path,"");
    }

    /**
     * Sends the message. When openChatActivity is true, it replaces any pending chat-opening post
     * with one for this message 500 ms later. An exception from sendMessage is caught and shown as
     * a toast with its message instead of being thrown.
     */
    private void sendShareMessage(BaseMessage message, SelectResult target, boolean openChatActivity) {
        try {
            JMToolkit.instance().getMessageManager().sendMessage(message);
            if(!openChatActivity){
                return;
            }
            job.setMessage(message);
            mHandler.removeCallbacks(job);
            mHandler.postDelayed(job,500);
        } catch (Exception e) {
            e.printStackTrace();
            GzbToastUtils.show(this, getString(R.string.share_fail)+":"+e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns true when a dialog or URL lookup now controls finishing the activity, and false when
     * the caller should finish; on false the selection is cleared here. Several items always get a
     * generic text dialog. A single item gets a dialog that suits its type, while a URL goes
     * straight to shareUrlToGzb without a dialog here.
     */
    private boolean shareContentToGzb(final List<SelectResult> targets) {
        if (targets == null || targets.isEmpty()) {
            GzbToastUtils.show(this, R.string.share_fail, Toast.LENGTH_SHORT);
            SelectUtils.clearSelectResult();
            return false;
        }
        Dialog d = null;
        // Runs on confirm and sends every queued item to all targets according to its type. Video
        // (55) goes through shareFileToGzb, which decides the video path itself, and a type not
        // listed here sends nothing.
        MaterialDialog.SingleButtonCallback positiveClickListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                for (ShareItem item : shareItems) {
                    switch (item.getShareType()) {
                        case 22:
                            shareImageToGzb(targets, item.getShareContent());
                            break;
                        case 33:
                            shareFileToGzb(targets, item.getShareContent());
                            break;
                        case 55:
                            shareFileToGzb(targets, item.getShareContent());
                            break;
                        case 11:
                            shareTextToGzb(targets, item.getShareContent());
                            break;
                    }
                }
            }
        };
        if (shareItems.size() > 1) {
            String sendTo = String.format(getString(R.string.forward_send_to), getTargetsName(targets));
            String tips = getResources().getString(R.string.message_list_photo);
            d = JMDialogs.showTextConfirmDialog(this, sendTo, tips, positiveClickListener, null);
        } else {
            ShareItem item = shareItems.get(0);
            switch (item.getShareType()) {
                case 22:
                    String sendTo = String.format(getString(R.string.forward_send_to), getTargetsName(targets));
                    d = JMDialogs.showImageConfirmDialog(this, sendTo, item.getShareContent(), positiveClickListener, null);
                    break;
                case 33:
                case 55:
                    String sendToFile = String.format(getString(R.string.forward_send_to), getTargetsName(targets));
                    File file = new File(item.getShareContent());
                    String fileTips = getResources().getString(R.string.message_list_file) + ":\n" + file.getName();
                    d = JMDialogs.showTextConfirmDialog(this, sendToFile, fileTips, positiveClickListener, null);
                    break;
                case 11:
                    String sendToMsg = String.format(getString(R.string.forward_send_to), getTargetsName(targets));
                    d = JMDialogs.showTextConfirmDialog(this, sendToMsg, item.getShareContent(), positiveClickListener, null);
                    break;
                // The URL case returns shareUrlToGzb's result directly and skips the dismiss
                // listener below; sendUrlMessage attaches its own listener later. An unknown type
                // leaves d null, which leads to the false branch.
                case 66:
                    return shareUrlToGzb(targets, item.getShareContent(), mArg);
            }
        }
        // Whether the dialog is confirmed or cancelled, its dismissal finishes the activity.
        if (d != null) {
            setDialogDismissListener(d);
            return true;
        } else {
            SelectUtils.clearSelectResult();
            return false;
        }

    }


    private void setDialogDismissListener(Dialog d) {
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Images larger than image.asFileLimit bytes (default 10485760), or with either side at least
     * 8000 px, are sent as plain files. For example, a 3 MB photo of 4000x9000 becomes a
     * FileMessage. The bounds come from BitmapUtils.getOptions and are reused as the ImageMessage
     * dimensions.
     */
    private boolean shareImageToGzb(List<SelectResult> targets, String filePath) {
        File imageFile = new File(filePath);
        BitmapFactory.Options options = BitmapUtils.getOptions(imageFile);
        long limit = JMToolkit.instance().getSystemManager().getGeneralConfig("image.asFileLimit", 10485760);
        if (imageFile.length() > limit || (options.outWidth >= 8000 || options.outHeight >= 8000)) {
            for (SelectResult target : targets) {
                FileMessage message = new FileMessage();
                message.setSession(target.getJid());
                message.setName(imageFile.getName());
                message.setPath(imageFile.getAbsolutePath());
                message.setSize(imageFile.length());
                // A chat is opened only when there is exactly one target.
                sendShareMessage(message, target, targets.size() == 1);
            }
        } else {
            for (SelectResult target : targets) {
                ImageMessage message = new ImageMessage();
                message.setSession(target.getJid());
                message.setHeight(options.outHeight);
                message.setWidth(options.outWidth);
                message.setPath(filePath);
                message.setName(imageFile.getName());
                message.setSize(imageFile.length());
                sendShareMessage(message, target, targets.size() == 1);
            }
        }

        return true;
    }

    private boolean shareFileToGzb(List<SelectResult> targets, String filePath) {
        File srcFile = new File(filePath);

        // Only MP4 files up to 25*1024*1024 bytes are sent as videos. Anything else, or any
        // exception while building the thumbnail or reading the duration, falls through to the
        // plain file send below.
        if (FileUtils.getMIMEType(srcFile).equals("video/mp4") && srcFile.length() <= 25 * 1024 * 1024) {
            // 视频分享
            File thumbnailPath = new File(AppDirectory.getVideoDirectory(), srcFile.getName().replace("mp4", "jpg"));
            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Bitmap bitmap;
                try {
                    mmr.setDataSource(filePath);
                    // The retriever is released in finally, even when setDataSource throws.
                    bitmap = mmr.getFrameAtTime();
                } finally {
                    mmr.release();
                }
                int thumbnailWidth = bitmap.getWidth();
                int thumbnailHeight = bitmap.getHeight();
                FileOutputStream fout = new FileOutputStream(thumbnailPath.getAbsolutePath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.close();
                fout.flush();
                // MediaPlayer is prepared synchronously only to read the duration in milliseconds.
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                mediaPlayer.release();

                Log.i(TAG, "width " + thumbnailWidth + "x height: " + thumbnailHeight);
                Log.i(TAG, "duration: " + duration);
                for (SelectResult target : targets) {
                    VideoMessage message = new VideoMessage();
                    message.setSession(target.getJid());
                    // Length is whole seconds plus one: 4200 ms gives 5, and exactly 4000 ms also
                    // gives 5.
                    message.setLength(duration / 1000 + 1);
                    message.setPath(filePath);
                    message.setThumbnailPath(thumbnailPath.getAbsolutePath());
                    message.setThumbnailWidth(thumbnailWidth);
                    message.setThumbnailHeight(thumbnailHeight);
                    message.setThumbnailSize(thumbnailPath.length());
                    message.setSize(srcFile.length());
                    sendShareMessage(message, target, targets.size() == 1);
                }
                SelectUtils.clearSelectResult();
                return true;
            } catch (Exception e) {
                SelectUtils.clearSelectResult();
                e.printStackTrace();
            }
        }

        // Fallback for files that are not videos and for failed video processing. Unlike the video
        // branch, this path does not clear the selection.
        for (SelectResult target : targets) {
            FileMessage message = new FileMessage();
            message.setSession(target.getJid());
            message.setName(srcFile.getName());
            message.setPath(filePath);
            message.setSize(srcFile.length());
            sendShareMessage(message, target, targets.size() == 1);
        }
        return true;
    }

    private boolean shareTextToGzb(List<SelectResult> targets, String text) {
        for (SelectResult target : targets) {
            TextMessage message = new TextMessage();
            message.setContent(text);
            message.setSession(target.getJid());
            sendShareMessage(message, target, targets.size() == 1);
        }
        return true;
    }

    /**
     * 显示分享链接的对话框
     */
    private void sendUrlMessage(final List<SelectResult> targets, String title, String desc, String url, String picUrl) {
        // Invoked from the getUrlInfo success callback, so the dialog is built inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sendTo = String.format(getString(R.string.forward_send_to), getTargetsName(targets));

                Dialog d = JMDialogs.showURLConfirmDialog(ShareContentHandlerActivity.this, sendTo, title,picUrl ,new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // On confirm, sends one FunctionMessage per target carrying the fetched
                        // page details and the share_link label, then finishes.
                        for(SelectResult target: targets){
                            FunctionMessage message = new FunctionMessage();
                            message.setTitle(title);
                            message.setPicUrl(picUrl);
                            message.setUrl(url);
                            message.setDesc(desc);
                            message.setSession(target.getJid());
                            message.setName(getResources().getString(R.string.share_link));
                            sendShareMessage(message, target, targets.size() == 1);
                        }
                        finish();
                    }
                }, null);
                setDialogDismissListener(d);
            }
        });
    }

    private boolean shareUrlToGzb(final List<SelectResult> targets, String url,final String defaultTitle) {
        // Returns true at once; the dialog or the error toast appears only when getUrlInfo calls
        // back. On success, an empty fetched title is replaced by defaultTitle. On error, the
        // activity finishes itself.
        JMToolkit.instance().getUtilsManager().getUrlInfo(url, new IJMCallback<UrlInfo, JMResult>() {
            @Override
            public void onSuccess(UrlInfo result) {
                String title = TextUtils.isEmpty(result.getTitle())?defaultTitle:result.getTitle();
                sendUrlMessage(targets,title , result.getDesc(), result.getUrl(), result.getPicUrl());
                SelectUtils.clearSelectResult();
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "error on get url info:" + error);
                GzbToastUtils.show(ShareContentHandlerActivity.this, R.string.share_fail, Toast.LENGTH_SHORT);
                SelectUtils.clearSelectResult();
                finish();
            }
        });

        return true;
    }

    /**
     * Joins the target names with "、", for example A、B、C. The separator is added only once the
     * builder is non-empty, so no separator comes first.
     */
    private String getTargetsName(List<SelectResult> targets) {
        StringBuilder targetName = new StringBuilder();
        for (SelectResult target : targets) {
            if (!TextUtils.isEmpty(targetName)) {
                targetName.append("、");
            }
            targetName.append(target.getName());
        }
        return targetName.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_content);

        // Items are copied into the field list. A missing extra leaves the list empty, and the
        // activity then finishes below.
        ArrayList<ShareItem> items = (ArrayList<ShareItem>) getIntent().getSerializableExtra("gzb.intent.extra.SHARE_MSGS");
        if (items != null) {
            shareItems.addAll(items);
        }
        mArg = getIntent().getStringExtra("gzb.intent.extra.SHARE_MSG_ARG");

        // The pending share content in ShareMsgUtils is cleared as soon as the items have been
        // read, before the picker opens.
        ShareMsgUtils.clearShareContent();

        if(shareItems==null||shareItems.size()==0){
            Log.e(TAG, "UNKNOWN share action:" + getIntent().getAction());
            finish();
            return;
        }


        // 跳转到选人界面
        SelectUtils.showForTransmit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including backing out of the picker, finishes the activity
        // without sending anything.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // The selection is copied out of SelectUtils' stored result. Finishing is skipped only
        // when shareContentToGzb has handed it to a dialog or URL lookup.
        if (requestCode == SelectUtils.REQUEST_CODE_TRANSMIT) {
            List<SelectResult> targets = new ArrayList<>();
            targets.addAll(SelectUtils.getSelectResult());
            if (shareContentToGzb(targets)) return;
        }
        finish();
    }


    @Override
    public Resources getResources() {
        // On every lookup, the underlying Resources is first updated with a Configuration reset to
        // its defaults. Strings and dialogs in this activity are resolved after that reset.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
