/*
 * Drives the urgent notice screen: it registers for toolkit events on construction, and each
 * ReceiveNoticeEvent, ConfirmNoticeEvent or single acknowledgment reruns showAllNotices against
 * the notice manager's current list. That pass gives up when the view is gone, a SIP call is busy
 * or the list is empty. Otherwise it downloads missing ring tones, starts an alert chosen by the
 * first notice, arms a timeout just under a minute and hands the whole list to the view. The
 * timeout, acknowledging all notices and most early exits end in destroy, which cancels the
 * timeout, stops the alert, unregisters and closes the view.
 */
package com.jm.gzb.notice.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.notice.ui.IShowNoticeView;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.GzbAlertUtil;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.notice.entity.Notice;
import com.jm.toolkit.manager.notice.event.ConfirmNoticeEvent;
import com.jm.toolkit.manager.notice.event.ReceiveNoticeEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowNoticePresenter extends GzbBasePresenter<IShowNoticeView> {

    /**
     * Scheduled by showAllNotices and cancelled in destroy; one instance is kept so
     * removeUiThreadRunnables can match the posted task.
     */
    private NoticeRunnable mTimeoutRunnable = new NoticeRunnable();
    public ShowNoticePresenter(IShowNoticeView view) {
        super(view);
        // This registration lets the @Subscribe onEvent methods below receive notice events; both
        // detach and destroy undo it.
        JMToolkit.instance().registerListener(this);
    }

    /**
     * Fires when the notices have been on screen for the full timeout. It removes them from the
     * local manager without checking them, then closes the screen.
     */
    private class NoticeRunnable implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "urgent notice runnable times up");
            removeAllNotices();
            destroy();
        }
    }

    /**
     * Called from the activity's onDestroy; stops any ring or vibration still running and stops
     * event delivery to this presenter.
     */
    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
        GzbAlertUtil.getInstance().stopRingAndVibrate();
    }

    /**
     * Resolves a ring tone id to a file inside the app file directory and returns null unless the
     * canonical path lies strictly below it. For example, "tone1.mp3" resolves to <dir>/tone1.mp3
     * and is returned. "../tone1.mp3" canonicalizes to a sibling of the directory and yields null.
     * An id naming the directory itself also yields null, because the prefix includes the trailing
     * separator.
     */
    private File getToneFile(String ringToneId) {
        File baseDir = new File(AppDirectory.getFileDirectory(), ".");
        File toneFile = new File(AppDirectory.getFileDirectory(), ringToneId);
        try {
            String basePath = baseDir.getCanonicalPath();
            if (toneFile.getCanonicalPath().startsWith(basePath + File.separator)) {
                return toneFile;
            }
        } catch (IOException e) {
            Log.w(TAG, "getToneFile failed:" + e);
        }
        Log.w(TAG, "ring tone id does not name a file in the file directory");
        return null;
    }

    /**
     * Cancels the pending timeout before closing the view, so NoticeRunnable cannot later run
     * removeAllNotices and destroy against a screen that is already closed.
     */
    private void destroy() {
        if (mTimeoutRunnable != null) {
            removeUiThreadRunnables(mTimeoutRunnable);
        }
        GzbAlertUtil.getInstance().stopRingAndVibrate();
        JMToolkit.instance().unregisterListener(this);
        if (null != getAttachView()) {
            getAttachView().destroy();
        }
    }

    /**
     * Returns true only when the list was handed to the view; every false return except the
     * detached-view case also calls destroy.
     */
    public boolean showAllNotices() {
        if (null == getAttachView()) {
            Log.w(TAG, "showAllNotices attached view was destroyed, do nothing");
            return false;
        }

        // 如果当前有通话，不进行提示
        if(JMVoIPToolkit.instance().getSipCallManager().isBusy()){
            Log.w(TAG, "showAllNotices current is on call, clear all urgent notices");
            removeAllNotices();
            this.destroy();
            return false;
        }

        // Reread on every call, so after a check or confirm the list reflects only what the
        // manager still holds.
        List<Notice> allNotices = JMToolkit.instance().getNoticeManager().getAllNotices();
        if (allNotices.size() == 0) {
            this.destroy();
            Log.w(TAG, "showAllNotices no notices to be show");
            return false;
        }

        // Fetches each notice's ring tone into the file directory when the notice has both a URL
        // and an id and no local copy exists; ids that resolve outside the directory are skipped.
        for (Notice notice : allNotices) {
            if (!TextUtils.isEmpty(notice.getRingTonePath()) && !TextUtils.isEmpty(notice.getRingToneId())) {
                File toneFile = getToneFile(notice.getRingToneId());
                if (toneFile != null && !toneFile.exists()) {
                    OkHttpUtils.downloadFile(notice.getRingTonePath(), toneFile.getAbsolutePath(), null);
                }
            }
        }
        // 始终取第一条的提示音
        Notice oneNotice = allNotices.get(0);

        Log.i(TAG, "startRingAndVibrate");
        // The sound follows the first notice only. "none" only vibrates, "urgentNotice" rings with
        // the urgent bundled asset and anything else uses the normal one. In both ringing cases a
        // downloaded tone file is passed when it exists, else null.
        if ("none".equalsIgnoreCase(oneNotice.getSound())) {
            // 使用无提示音提示
            GzbAlertUtil.getInstance().startVibrator(getAttachView().getContext());
        } else if ("urgentNotice".equalsIgnoreCase(oneNotice.getSound())) {
            // 使用紧急提示音
            if (!TextUtils.isEmpty(oneNotice.getRingToneId()) && !TextUtils.isEmpty(oneNotice.getRingTonePath())) {
                File toneFile = getToneFile(oneNotice.getRingToneId());
                if (toneFile != null && toneFile.exists()) {
                    GzbAlertUtil.getInstance().startRingAndVibrate(getAttachView().getContext(), "ling_ling_ling.mp3", toneFile.getAbsolutePath());
                } else {
                    GzbAlertUtil.getInstance().startRingAndVibrate(getAttachView().getContext(), "ling_ling_ling.mp3", null);
                }
            } else {
                GzbAlertUtil.getInstance().startRingAndVibrate(getAttachView().getContext(), "ling_ling_ling.mp3", null);
            }
        }else {
            // 使用正常提示音
            if (!TextUtils.isEmpty(oneNotice.getRingToneId()) && !TextUtils.isEmpty(oneNotice.getRingTonePath())) {
                File toneFile = getToneFile(oneNotice.getRingToneId());
                if (toneFile != null && toneFile.exists()) {
                    GzbAlertUtil.getInstance().startRingAndVibrate(getAttachView().getContext(), "def_notice_ring.mp3", toneFile.getAbsolutePath());
                } else {
                    GzbAlertUtil.getInstance().startRingAndVibrate(getAttachView().getContext(), "def_notice_ring.mp3", null);
                }
            } else {
                GzbAlertUtil.getInstance().startRingAndVibrate(getAttachView().getContext(), "def_notice_ring.mp3", null);
            }
        }
        Log.i(TAG, "begin show notice:" + oneNotice.getNoticeId());
        // The delay is 60 * 1000 - 500 = 59500 ms, half a second short of a minute; after it
        // NoticeRunnable removes the notices and closes the screen.
        runOnUiThreadDelayed(mTimeoutRunnable, 60 * 1000 - 500);

        this.getAttachView().showNotices(allNotices);
        return true;
    }

    /**
     * Removes each notice from the local notice manager by id; unlike checkAllNotices, checkNotice
     * is never called, so these notices are dropped rather than acknowledged.
     */
    public void removeAllNotices() {
        List<Notice> allNotices = JMToolkit.instance().getNoticeManager().getAllNotices();
        if (allNotices.size() == 0) {
            Log.i(TAG, "removeAllNotices no notices to be check");
            return;
        }
        for (final Notice notice : allNotices) {
            JMToolkit.instance().getNoticeManager().removeNotice(notice.getNoticeId());
        }
        Log.i(TAG, "removeAllNotices finished");
    }

    /**
     * Sends a check for every notice and closes the screen straight away without waiting; the
     * callbacks only log, so a failed check reopens or retries nothing.
     */
    public void checkAllNotices() {
        List<Notice> allNotices = JMToolkit.instance().getNoticeManager().getAllNotices();
        if (allNotices.size() == 0) {
            Log.i(TAG, "checkAllNotices no notices to be check");
            return;
        }
        for (final Notice notice : allNotices) {
            JMToolkit.instance().getNoticeManager().checkNotice(notice.getNoticeId(), new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void result) {
                    Log.i(TAG, "check notice success:" + notice.getNoticeId());
                }

                @Override
                public void onError(JMResult error) {
                    Log.e(TAG, "CHECK NOTICE ERROR, id:" + notice.getNoticeId() + ", error:" + error);
                }
            });
        }
        this.destroy();
    }

    /**
     * Checks one notice, then immediately reruns showAllNotices without waiting for the callback,
     * so the redisplayed list is whatever the manager holds at that moment.
     */
    public void checkNotice(final String id) {
        JMToolkit.instance().getNoticeManager().checkNotice(id, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.i(TAG, "check notice success:" + id);
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "CHECK NOTICE ERROR:" + error);
            }
        });
        this.showAllNotices();
    }

    /**
     * Runs on the main thread because showAllNotices touches the view and the UI thread queue;
     * each new notice redisplays the full list and starts the alert again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveNoticeEvent event) {
        Log.i(TAG, "ReceiveNoticeEvent, showAllNotices:" + event.getNotice().getNoticeId());
        this.showAllNotices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfirmNoticeEvent event) {
        Log.i(TAG, "ConfirmNoticeEvent, showAllNotices:" + event.getNoticeId());
        this.showAllNotices();
    }
}
