/*
 * Starts an upload of the app's logs and relays progress and the final result to the view.
 * uploadLogs refuses to start while the system manager reports a nonzero upload state. Otherwise
 * it flushes the push toolkit's log and, one second later on the main looper, starts the upload
 * with the backup URL and the stored file token. UploadLogEvent then drives the view: state 5
 * finishes the upload, and any other state reports progress. The presenter listens for these
 * events from construction until detach.
 */
package com.jm.gzb.main.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.ui.IUploadLogView;
import com.jm.gzb.system.GzbApplication;
import com.jm.pushtoolkit.JMPushToolkit;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.system.event.UploadLogEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadLogPresenter extends GzbBasePresenter<IUploadLogView> {
    /**
     * Null until setBackupUploadLogUrl is called. It is read when the delayed task runs, so a
     * value set up to one second after uploadLogs is still used.
     */
    private String mBackupUploadLogUrl;

    public UploadLogPresenter(IUploadLogView v) {
        super(v);

        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    public void setBackupUploadLogUrl(String backupUploadLogUrl) {
        this.mBackupUploadLogUrl = backupUploadLogUrl;
    }

    public void uploadLogs() {
        // any state other than 0 means an upload is already in progress
        if (JMToolkit.instance().getSystemManager().getUploadLogState() != 0) {
            Log.e(TAG, "UPLOAD LOG TASK IS RUNNING");
            return;
        }

        final Context context = GzbApplication.getContext();
        JMPushToolkit.instance().flushLog(context);
        // The upload starts one second after flushLog is called. The token is read inside the
        // task, so it is the value stored when the task runs, not when uploadLogs was called.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = LocalConfigs.getFileToken(GzbApplication.getContext());
                JMToolkit.instance().getSystemManager().uploadLog(context, mBackupUploadLogUrl, token);
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadLogEvent event) {
        if (getAttachView() == null) {
            return;
        }

        Log.i(TAG, "UploadLogEvent progress:" + event.getProgress() + ", state:" + event.getState());
        // state 5 ends the upload; result 0 marks success
        if (event.getState() == 5) {
            // The view gets true only when the result is 0; any other result counts as failure.
            // The second argument is always null here.
            boolean ret = false;
            if (event.getResult() == 0) {
                ret = true;
            }
            getAttachView().finishUploadLogs(ret, null);
        } else {
            // Every state other than 5 is reported as progress, using the event's progress value.
            getAttachView().uploadLogUploadingProgress(event.getProgress());
        }
    }
}
