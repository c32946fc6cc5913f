/*
 * Acts as an invisible relay for forwarding: callers start it through one of the static
 * startActivity overloads, which build the intent from a SelectViewParameter and can add a name, a
 * local path or a JSON list of message wrappers as extras. onCreate reads the parameter and any
 * wrapper list back, then immediately starts TabSelectActivity for the actual choice. When that
 * activity returns, its result code decides whether RESULT_OK is passed on before this activity
 * finishes. forwardMessage forwards a list of message ids one by one to a set of sessions, each
 * request started from the previous one's success callback.
 */
package com.jm.gzb.select.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.message.entity.ImageMessage;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：转发的SelectActivity
 */
public class ForwardSelectConfirmActivity extends Activity {

    private static final String TAG = "ForwardSelectConfirmActivity";
    /**
     * Intent extra keys written by the startActivity overloads; onCreate reads
     * MESSAGE_WRAPPER_LIST back as a JSON array string.
     */
    private static final String LOCALPATH = "localPath";
    private static final String NAME = "name";
    private static final String MESSAGE_WRAPPER_LIST = "messageWrappers";

    /**
     * Rebuilt in onCreate from the JSON extra; stays null when the activity was started without
     * one or with an empty string.
     */
    private List<MessageWrapper> messageWrappers;

    /**
     * Activity入口
     */
    public static void startActivity(Activity activity, SelectViewParameter selectViewParameter, int requestCode) {
        // The result comes back to the passed activity's onActivityResult under requestCode.
        selectViewParameter.setActivity(activity);
        activity.startActivityForResult(selectViewParameter.buildIntent(activity, ForwardSelectConfirmActivity.class), requestCode);
    }

    /**
     * Activity入口
     */
    public static void startActivity(String localPath, String name, Activity activity, SelectViewParameter selectViewParameter, int requestCode) {
        selectViewParameter.setActivity(activity);
        // Same as the plain overload plus name and path extras; a null value is stored and reads
        // back as null.
        Intent i = selectViewParameter.buildIntent(activity, ForwardSelectConfirmActivity.class);
        i.putExtra(NAME, name);
        i.putExtra(LOCALPATH, localPath);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Activity入口
     */
    public static void startActivity(List<MessageWrapper> messageWrappers, String name, Activity activity, SelectViewParameter selectViewParameter, int requestCode) {
        selectViewParameter.setActivity(activity);
        Intent i = selectViewParameter.buildIntent(activity, ForwardSelectConfirmActivity.class);
        i.putExtra(NAME, name);
        // The list travels as one JSON array string, serialized with fastjson here and parsed back
        // in onCreate, so MessageWrapper data survives only as far as fastjson can write and
        // rebuild it.
        String messageWrappersStr = JSONArray.toJSONString(messageWrappers);
        i.putExtra(MESSAGE_WRAPPER_LIST, messageWrappersStr);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectViewParameter selectViewParameter = SelectViewParameter.getParameter(getIntent());
        String messageWrappersStr = getIntent().getStringExtra(MESSAGE_WRAPPER_LIST);
        if (!TextUtils.isEmpty(messageWrappersStr)) {
            messageWrappers = JSONObject.parseArray(messageWrappersStr, MessageWrapper.class);
        }
        // No layout is set; this activity only hands the selection to TabSelectActivity and waits
        // for its result.
        TabSelectActivity.startActivity(this, selectViewParameter, 5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode. RESULT_OK is passed to this activity's
        // caller before finishing, RESULT_CANCELED finishes without setting a result, and any
        // other code leaves this activity open.
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                finish();
            case RESULT_CANCELED:
                finish();
                break;
        }
    }

    private void showForwardFDialog(List<SelectResult> selectResults, String localPath, String name) {
        if (selectResults.isEmpty()) {
            return;
        }
        StringBuffer nameTitleSb = new StringBuffer();
        for (SelectResult selectResult : selectResults) {
            nameTitleSb.append(selectResult.getName() + " ");
        }
        String title = String.format(getString(R.string.forward_send_to), nameTitleSb.toString());

        JMDialogs.showImageConfirmDialog(ForwardSelectConfirmActivity.this, title, localPath, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                for (SelectResult selectResult : selectResults) {
                    File imageFile = new File(localPath);
                    BitmapFactory.Options options = BitmapUtils.getOptions(imageFile);
                    ImageMessage imageMessage = new ImageMessage();
                    imageMessage.setPath(localPath);
                    imageMessage.setName(name);
                    imageMessage.setSize(imageFile.length());
                    imageMessage.setWidth(options.outWidth);
                    imageMessage.setHeight(options.outHeight);
                    imageMessage.setSender(JMToolkit.instance().getSystemManager().getMyJid());
                    imageMessage.setSession(selectResult.getJid());
                    JMToolkit.instance().getMessageManager().sendMessage(imageMessage);
                }
                finish();
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });
    }

    public void performForward(List<MessageWrapper> messageWrappers, CopyOnWriteArrayList<SelectResult> selectResults) {
        // TODO 在所有消息上加上转发
    }

    /**
     * Only ids.get(0) is sent here; each success removes the head and sends the next id with the
     * same callback object. For ids [a, b]: a is sent, removal leaves [b], b is sent, removal
     * leaves [], and the success toast shows. ids must allow remove(0), and an empty list returns
     * without sending or toasting.
     */
    public void forwardMessage(List<String> ids, String... sessions) {
        if (ids.size() == 0) {
            return;
        }
        String messageId = ids.get(0);
        JMToolkit.instance().getMessageManager().forwardMessage(messageId, Arrays.asList(sessions), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                synchronized (ForwardSelectConfirmActivity.class) {
                    ids.remove(0);
                }
                if (ids.size() > 0) {
                    String messageId = ids.get(0);
                    JMToolkit.instance().getMessageManager().forwardMessage(messageId, Arrays.asList(sessions), this);
                } else {
                    // Callbacks may arrive off the main thread, so toasts are posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GzbToastUtils.show(ForwardSelectConfirmActivity.this, getString(R.string.forward_success), Toast.LENGTH_LONG);
                        }
                    });

                }
            }

            @Override
            public void onError(JMResult error) {
                // A failure stops the chain: the failed id and those after it stay in the caller's
                // list and are not retried.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GzbToastUtils.show(ForwardSelectConfirmActivity.this, getString(R.string.forwarding_error), Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, such as a font scale of 1, so a larger
        // system font size does not change what this activity's resources resolve to.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
