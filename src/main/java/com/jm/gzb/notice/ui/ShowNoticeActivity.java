/*
 * Hosts the urgent notice dialog as an activity. showNotice launches it through a PendingIntent
 * and marks it as showing. onCreate builds the presenter, whose showAllNotices either puts up a
 * dialog or finishes the activity, and a foreground service runs while the activity is open. The
 * presenter closes the screen through destroy, which calls finish. onDestroy then detaches the
 * presenter and, when no call is active, stops the service and reposts the latest pending notice
 * as a ReceiveNoticeEvent.
 */
package com.jm.gzb.notice.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.BacklogActivity;
import com.jm.gzb.notice.presenter.ShowNoticePresenter;
import com.jm.gzb.service.ForegroundService;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.notice.entity.Notice;
import com.jm.toolkit.manager.notice.event.ReceiveNoticeEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;

import java.util.List;

public class ShowNoticeActivity extends Activity implements IShowNoticeView {
    private static final String TAG = "ShowNoticeActivity";
    /**
     * Holds the current dialog; hideNotice dismisses it and resets it to null before another one
     * is shown.
     */
    private Dialog mUrgentNoticeDialog = null;
    private ShowNoticePresenter mPresenter;
    // 静态变量，标识当前是否处于显示
    private static boolean sShowing = false;

    /**
     * Sets sShowing before sending, so isShowing already reports true while the launch is pending.
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity and
     * refreshes its intent. A failed send is only logged.
     */
    public static void showNotice(Context context) {
        // 使用 PendingIntent启动
        Intent intent = new Intent(context, ShowNoticeActivity.class);
        // 判断是否为Application的Context
        if (context instanceof Application) {
            // 需要添加NEW_TASK标识
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        sShowing = true;
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
            Log.i(TAG, "ShowNoticeActivity with pending intent");
        } catch (Throwable e) {
            Log.e(TAG, "CAN NOT START ACTIVITY:" + e);
        }
    }

    /**
     * 是否在显示一键通知页面
     */
    public static boolean isShowing() {
        Log.i(TAG, "isShowing:" + sShowing);
        return sShowing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notice);
        Log.i(TAG, "onCreate");
        // Constructing the presenter registers it for notice events. initView then runs
        // showAllNotices, which may already call destroy and finish the activity before onCreate
        // returns.
        mPresenter = new ShowNoticePresenter(this);
        initView();
        sShowing = true;

        // Stopped in onDestroy only when no SIP call is busy.
        ForegroundService.startService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sShowing = false;
        Log.i(TAG, "onDestroy");
        if (mPresenter != null) {
            // Detaching unregisters the presenter and stops ring and vibration, even when the
            // activity closes without going through destroy.
            mPresenter.detach();
        }
        if ((mUrgentNoticeDialog != null) && mUrgentNoticeDialog.isShowing()) {
            Log.i(TAG, "the confirm dialog is showing and destroyed?");
            mUrgentNoticeDialog.dismiss();
        }

        // During a call the service keeps running and the latest notice is not reposted.
        if (!JMVoIPToolkit.instance().getSipCallManager().isBusy()) {
            ForegroundService.stopService(this);

            Notice notice = JMToolkit.instance().getNoticeManager().getLatestNotice();
            if (notice != null) {
                Log.i(TAG, "there is a notice to be show:" + notice.getNoticeId());
                // Posted after this activity's presenter has unregistered, so only other
                // registered listeners receive it.
                ReceiveNoticeEvent event = new ReceiveNoticeEvent();
                event.setNotice(notice);
                JMToolkit.instance().postEvent(event);
            } else {
                Log.d(TAG, "there are no notices to be show");
            }
        } else {
            Log.i(TAG, "NOTICE:A CALL IS ACTIVE");
        }
    }

    /**
     * Replaces any current dialog with one notice. The creation time is formatted for chat, with
     * the English "yesterday" swapped for the localized string. Confirming opens the action URL if
     * one is set, then checks the notice, which reruns showAllNotices.
     */
    public void showOneNotice(final Notice notice) {
        hideNotice();
        Log.i(TAG, "showOneNotice id:" + notice.getNoticeId() + ", title:" + notice.getTitle() + ", alert:" + notice.getAlert());
        String createdTime = MessageDateFormat.getInstance().formatForChat(this, notice.getCreateTime()).toString();
        createdTime = createdTime.replace("yesterday", getString(R.string.yesterday));
        mUrgentNoticeDialog = JMDialogs.showUrgentNotice(this, notice.getTitle(), notice.getFromName(), createdTime, notice.getAlert(), notice.getActionNameCN(), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                Log.i(TAG, "click ok on notice confirm dialog, notice id:" + notice.getNoticeId());
                if (!TextUtils.isEmpty(notice.getActionUrl())) {
                    AppWebViewActivity.openBrowser(ShowNoticeActivity.this, notice.getActionUrl(), notice.getTitle(), notice.getActionUrl());
                }
                mPresenter.checkNotice(notice.getNoticeId());
            }
        });

    }

    private void showMultiNotices(List<Notice> notices) {
        String content = getString(R.string.onekey_notice_check_confirm_tip, String.valueOf(notices.size()));
        mUrgentNoticeDialog = JMDialogs.showCommonDialog(this, getString(R.string.onekey_notice), content, getString(R.string.onekey_notice_ok), "", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                mPresenter.checkAllNotices();
                BacklogActivity.startActivity(ShowNoticeActivity.this);
            }
        }, null);
        // Non-cancelable, so back presses and outside taps do not close it. Its button checks
        // every notice, which closes this screen, and then opens the backlog.
        mUrgentNoticeDialog.setCancelable(false);
    }

    @Override
    public void showNotices(List<Notice> notices) {
        hideNotice();
        showMultiNotices(notices);
    }

    @Override
    public void hideNotice() {
        Log.i(TAG, "hideNotice");
        if ((mUrgentNoticeDialog != null) && mUrgentNoticeDialog.isShowing()) {
            mUrgentNoticeDialog.dismiss();
        }
        // Nulling the field keeps onDestroy and later calls from dismissing a stale dialog.
        mUrgentNoticeDialog = null;
    }

    @Override
    public void destroy() {
        // The new Exception is passed only so the log records the caller's stack trace.
        Log.i(TAG, "destroy ui", new Exception(""));
        hideNotice();
        // finish leads to onDestroy, which detaches the presenter.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void initView() {
        mPresenter.showAllNotices();
    }

    /**
     * Resets the configuration on every call, so resources resolve against default settings such
     * as a font scale of 1 instead of the system font size. The change is applied to the object
     * that super returns.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
