/*
 * A lazily created singleton that runs screen recording for an Activity. attchView keeps weak
 * references to the activity and a TextView, and gets the MediaProjectionManager and a main-thread
 * Handler. StartRecorder opens the system screen-capture consent screen, and the activity receives
 * the result. StopRecorder stops ScreenRecordService and cancels the timer. The timer adds one
 * second per tick and writes hh:mm:ss into the TextView, and removeCallbacksAndPostDelayed starts
 * or restarts it. attchView must run before StartRecorder or StopRecorder, because both read
 * weakReference.
 */
package com.jm.gzb.keda.recordscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RecordUtil {

    private static final int RECORD_AUDIO_CODE = 0x42;
    private static final int RECORD_REQUEST_CODE = 1;
    private MediaProjectionManager mMediaProjectionManager;
    private Handler mHandler;
    /**
     * Counts elapsed recording seconds. Only release resets it to zero.
     */
    private int mCurrentTime;
    WeakReference<Activity> weakReference;
    WeakReference<TextView> weakReferenceRecordBtn;
    WeakReference<MagnetViewListener> magnetViewListenerWeakReference;

    private DecimalFormat mDecimalFormat;

    private static RecordUtil mRecordUtil;
    private Runnable mCountDownRunning = new Runnable() {
        @Override
        public void run() {
            // Once FloatingView.get() returns null, the tick stops rescheduling itself and
            // counting ends.
            if (FloatingView.get() != null) {
                mCurrentTime++;
                if (weakReferenceRecordBtn.get() != null) {
                    weakReferenceRecordBtn.get().setText(formatTime(mCurrentTime));
                }
                // Removing before reposting keeps at most one pending tick, so the clock never
                // runs double speed.
                mHandler.removeCallbacks(mCountDownRunning);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The instance is created on the first call, and every later call returns the same object.
     */
    public static RecordUtil getInstance() {
        if (mRecordUtil == null) {
            synchronized (RecordUtil.class) {
                if (mRecordUtil == null) {
                    mRecordUtil = new RecordUtil();
                }
            }
        }
        return mRecordUtil;
    }

    public void attchView(Activity activity, TextView recordbtn) {
        weakReference = new WeakReference<>(activity);
        weakReferenceRecordBtn = new WeakReference<>(recordbtn);
        // If the activity has already been collected, the manager and handler stay unset until
        // StartRecorder sets them.
        if (weakReference.get() == null) {
            return;
        }
        if (mMediaProjectionManager == null)
            mMediaProjectionManager = (MediaProjectionManager) weakReference.get().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (null == mHandler) mHandler = new Handler(Looper.getMainLooper());
    }

    public void StartRecorder() {
        if (weakReference.get() != null) {
            if (mMediaProjectionManager == null)
                mMediaProjectionManager = (MediaProjectionManager) weakReference.get().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (null == mHandler) mHandler = new Handler(Looper.getMainLooper());
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            // Request code 1 is how the activity's result handler recognises the capture consent
            // result.
            weakReference.get().startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
        }
    }

    public void StopRecorder() {
        if (weakReference.get() != null) {
            Intent stopIntent = new Intent(weakReference.get(), ScreenRecordService.class);
            weakReference.get().stopService(stopIntent);
            if (mHandler != null) {
                mHandler.removeCallbacks(mCountDownRunning);
                // Passing null clears every callback and message posted to this handler, not only
                // the timer.
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void removeCallbacksAndMessages() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCountDownRunning);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void removeCallbacksAndPostDelayed() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCountDownRunning);
            // The first tick lands after one second, so the label reads 00:00:01 at that point.
            mHandler.postDelayed(mCountDownRunning, 1000);
        }
    }

    public void release(Activity activity) {
        // Replaces the stored activity reference with the one passed in before stopping.
        weakReference = new WeakReference<>(activity);
        if (weakReference.get() != null) {
            StopRecorder();
            if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
            // Resetting here makes the next recording count from zero.
            mCurrentTime = 0;
        }
    }

    /**
     * Example: 3725 seconds gives hours 3725/3600=1, minutes 125/60=2 and seconds 3725%60=5, so
     * the result is "01:02:05". Values over 99 hours print with three hour digits.
     */
    private String formatTime(int time) {
        if (mDecimalFormat == null) mDecimalFormat = new DecimalFormat("00");
        String hh = mDecimalFormat.format(time / 3600);
        String mm = mDecimalFormat.format(time % 3600 / 60);
        String ss = mDecimalFormat.format(time % 60);
        return hh + ":" + mm + ":" + ss;
    }
}
