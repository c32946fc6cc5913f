/*
 * Plays alert sounds and vibrations for new messages and for calls. Message alerts go through
 * avoidRunHighFrequency, which posts a PlayRingtoneTask or VibrateTask on the main-thread handler
 * and folds a burst of requests into one delayed run. The shared static playTime holds back new
 * alerts while a message tone has recently started. Each task takes a partial wake lock when built
 * and gives it up after running. Call ringing uses the singleton instance: startRingAndVibrate
 * picks vibration and a looping tone from the ringer mode, and stopRingAndVibrate ends both; the
 * two are synchronized on the instance.
 */
package com.jm.gzb.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvitec.utils.VibrateUtils;
import com.jm.gzb.R;
import com.jm.gzb.system.GzbApplication;
import com.jm.toolkit.Log;

import java.util.concurrent.TimeUnit;

public class GzbAlertUtil {
    private static final String TAG = "GzbAlertUtil";
    /**
     * Bound to the main looper, so every debounced task runs on the UI thread whatever thread made
     * the request.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Alerts moderate frequency.
     */
    public static final long DEFAULT_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2);
    /**
     * Delay for the first request of a burst, 500 ms; DEFAULT_DELAY_MILLIS (2 s) is used instead
     * when a request replaces one that is still queued.
     */
    public static final long FIRST_DELAY_MILLIS = TimeUnit.MILLISECONDS.toMillis(500);
    // message what code
    public static final int MSG_AVOID_RUN_HIGH_FREQUENCY = 7;

    // vibrator duration time
    private final int VIBRATE_LENGTH = 1000;
    /**
     * Together with VIBRATE_LENGTH this sets the VibratorThread cycle: 1000 ms of vibration and
     * then a 1000 ms pause, 2000 ms in all.
     */
    private final int PAUSE_LENGTH = 1000;

    /**
     * Created lazily by getInstance; the one instance owns the call ring player and the vibrator
     * thread.
     */
    private static GzbAlertUtil sAlertHelper = null;

    /**
     * Player for call ringing; null until startRingTone runs, and null again after stopRingTone or
     * a failed start.
     */
    private MediaPlayer mRingTonePlayer;
    /**
     * Non-null while a vibration loop is running; startVibrator checks it so that only one loop is
     * started.
     */
    private VibratorThread mVibratorThread;
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static GzbAlertUtil getInstance() {
        if( sAlertHelper == null ) {
            sAlertHelper = new GzbAlertUtil();
        }
        return sAlertHelper;
    }

    private GzbAlertUtil() {
    }

    /**
     * Start time in milliseconds of the last message tone, or 0 when none is playing.
     * PlayRingtoneTask sets it when a tone starts and resets it to 0 on completion, on error or on
     * failed preparation. playNewMsgRingtone and playNewMsgVibrate drop requests while fewer than
     * config_alert_repeat_duration ms have passed since this time.
     */
    static Long playTime = 0l;

    /**
     * play new msg ringtone, using the default delay
     * @param context
     */
    public static void playNewMsgRingtone(Context context) {
        if( context == null ) {
            Log.e(TAG, "playNewMsgRingtone() -> context is null");
            return;
        }
        final long delayMillis = DEFAULT_DELAY_MILLIS;
        playNewMsgRingtone(context, delayMillis);
    }

    public static void playNewMsgRingtone(Context context, long delayMillis) {
        if( context == null ) {
            Log.e(TAG, "playNewMsgRingtone() -> context is null");
            return;
        }
        playNewMsgRingtone(context, FIRST_DELAY_MILLIS, delayMillis);
    }

    /**
     * Schedules a message tone unless one started within the configured repeat duration; with
     * playTime at 0 the difference is the whole current epoch time, so the check passes.
     */
    public static void playNewMsgRingtone(Context context, long firstDelayMillis, long delayMillis) {
        if( context == null ) {
            Log.e(TAG, "playNewMsgRingtone() -> context is null");
            return;
        }
        int duration = GzbApplication.getContext().getResources().getInteger(R.integer.config_alert_repeat_duration);
        // Example: if the configured duration were 3000 and a tone had started 1000 ms ago, the
        // difference would be 1000, so the request would be dropped, not queued.
        if( System.currentTimeMillis() - playTime > duration) {
            avoidRunHighFrequency(new PlayRingtoneTask(context), "PlayRingtoneTask", firstDelayMillis, delayMillis);
        }
    }

    /**
     * Schedules one short vibration with the same 500 ms / 2 s debounce as the tone; it is also
     * held back while a message tone is inside its repeat duration.
     */
    public static void playNewMsgVibrate(Context context) {
        if( context == null ) {
            Log.e(TAG, "playNewMsgVibrate() -> context is null");
            return;
        }
        final long delayMillis = DEFAULT_DELAY_MILLIS;
        int duration = GzbApplication.getContext().getResources().getInteger(R.integer.config_alert_repeat_duration);
        if( System.currentTimeMillis() - playTime > duration) {
            avoidRunHighFrequency(new VibrateTask(context), "VibrateTask", FIRST_DELAY_MILLIS, delayMillis);
        }
    }

    /**
     * Debounces a task by tag. The first request runs after firstDelayMillis; a request that
     * arrives while one with the same tag is still queued removes it and reposts after
     * delayMillis, so a burst ends in one run. Example with 500 and 2000: calls at 0, 100 and 200
     * ms leave only the last one queued, and it runs at 2200 ms.
     */
    public static void avoidRunHighFrequency(@NonNull Runnable task, @NonNull Object tag,
                                             @NonNull long firstDelayMillis, @NonNull long delayMillis) {
        // Message.obtain with a Runnable makes the handler run the task itself; what and obj are
        // set only so that hasMessages and removeMessages can find the message.
        final Message message = Message.obtain(sMainHandler, task);
        message.what = MSG_AVOID_RUN_HIGH_FREQUENCY;
        message.obj = tag;
        Handler handler = message.getTarget();
        // The tag is matched by object identity, so callers must pass the same instance each time;
        // the string literals used here are interned, so repeated calls match.
        if(  handler.hasMessages(message.what, tag) ) {
            handler.removeMessages(message.what, tag);
            handler.sendMessageDelayed(message, delayMillis);
        }else {
            handler.sendMessageDelayed(message, firstDelayMillis);
        }
    }

    /**
     * Plays the bundled alert tone once on the ring stream, except when the ringer is silent or
     * vibrate-only.
     */
    private static class PlayRingtoneTask implements Runnable {
        private static final String TAG = "PlayRingtoneTask";
        private Context mContext;
        private PowerManager.WakeLock mWakeLock;

        public PlayRingtoneTask(Context context) {
            this.mContext = context;
            // The wake lock is taken at construction, so the CPU stays awake through the delay
            // before run.
            mWakeLock = acquireWakeLock(context, TAG);
        }

        @Override
        public void run() {
            AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                // no ringtone in silent or vibrate mode
            } else {
                MediaPlayer mp = new MediaPlayer();
                mp.reset();
                mp.setAudioStreamType(AudioManager.STREAM_RING);
                try {
                    // Points at the raw alert resource through an android.resource URI built from
                    // the package name and the resource id.
                    msgRingUri = Uri.parse("android.resource://" + mContext.getApplicationContext().getPackageName() + "/" + R.raw.alert);
                    mp.setDataSource(mContext, msgRingUri);
                    // Prepares synchronously on the main thread. On failure playTime is cleared so
                    // the next request is not held back, and the player and wake lock are
                    // released.
                    mp.prepare();
                } catch (Throwable e) {
                    Log.e(TAG, "#playNewMsgRingtone", e);
                    playTime = 0l;
                    mp.release();
                    releaseWakeLock(mWakeLock);
                    mWakeLock = null;
                    return;
                }
                // The player is released and playTime cleared only when playback ends or fails,
                // which keeps repeat requests held back while the tone plays.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playTime = 0l;
                        mp.release();
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        playTime = 0l;
                        mp.release();
                        return true;
                    }
                });
                // Set just before start so that the repeat-duration check sees a tone in progress.
                playTime = System.currentTimeMillis();
                mp.start();
            }
            // The wake lock ends once playback has started, not when it finishes.
            releaseWakeLock(mWakeLock);
            mWakeLock = null;
        }

        private Uri msgRingUri;
    }
    
    private static class VibrateTask implements Runnable {
        private static final String TAG = "VibrateTask";
        private Context mContext;
        private PowerManager.WakeLock mWakeLock;

        public VibrateTask(Context context) {
            this.mContext = context;
            mWakeLock = acquireWakeLock(context, TAG);
        }

        @Override
        public void run() {
            AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            // Vibration happens in normal and vibrate modes; only silent mode skips it.
            if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Pattern: start at once, vibrate 350 ms, pause 200 ms, vibrate 350 ms; -1
                    // makes it play once. Below Lollipop nothing vibrates.
                    VibrateUtils.vibrate(mContext, new long[]{0, 350, 200, 350}, -1);
                }
            }
            releaseWakeLock(mWakeLock);
            mWakeLock = null;
        }
    }

    /**
     * Creates a partial wake lock that is not reference counted, so one release frees it however
     * often it was acquired. The 60 s cap makes it lapse on its own if it is never released.
     * Returns null for a null context.
     */
    public static PowerManager.WakeLock acquireWakeLock(Context context, String tag) {
        if( context == null ) {
            Log.e(TAG, "startRingAndVibrate() -> context is null");
            return null;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Gzb WakeLock for: " + tag);
        wl.setReferenceCounted(false);
        wl.acquire(60*1000);
        return wl;
    }

    /**
     * Releases only while the lock is held, since the 60 s timeout may already have freed it.
     */
    public static void releaseWakeLock(PowerManager.WakeLock wl) {
        if (wl.isHeld()) {
            wl.release();
        }
    }

    public void startRingAndVibrate(Context context) {
        if( context == null ) {
            Log.e(TAG, "startRingAndVibrate() -> context is null");
            return;
        }
        // Passes the ring.mp3 asset with no path, so startRingTone reads the tone from the app's
        // assets.
        startRingAndVibrate(context, getPhoneRingFileName(), null);
    }
    /**
     * Manager ring and vibrate
     */
    public void startRingAndVibrate(Context context, String ringFileName, String ringPath) {
        Log.d(TAG, "startRingAndVibrate called...");

        if( context == null ) {
            Log.e(TAG, "startRingAndVibrate() -> context is null");
            return;
        }

        // The ringer mode decides the outcome: silent does nothing, vibrate starts only the
        // vibration loop, and normal starts vibration and then a looping tone unless the ring
        // stream volume is 0. Synchronized with stopRingAndVibrate so that a stop cannot
        // interleave with a start.
        synchronized (this) {
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            int ringerMode = am.getRingerMode();
            Log.w(TAG, "startRingAndVibrate ringerMode is " + ringerMode);
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                Log.d(TAG, "ring and vibrate because profile is Silent");
                return;
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                startVibrator(context);
                return;
            } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                startVibrator(context);
            }

            int volume = am.getStreamVolume(AudioManager.STREAM_RING);
            // In normal mode with the ring volume at 0, the vibration started above keeps running
            // without a tone.
            if (volume == 0) {
                Log.d(TAG, "ring because profile is Vibrate or volume is zero");
                return;
            }

            startRingTone(context, true, ringFileName, ringPath);
        }
    }

    /**
     * stop ring and vibrator 
     */
    public void stopRingAndVibrate() {
        // Stops vibration first, waiting up to 250 ms for its thread, then stops and releases the
        // player.
        synchronized (this) {
            Log.d(TAG, "stopRingAndVibrate called...");
            stopVibrator();
            stopRingTone();
        }
    }

    /**
     * start ring tone by using audio path, an asset file or the default ringtone.
     * 
     * @param isLoop
     *            if loop the ringtone
     * @param ringFileName
     *            asset file name; if it and ringPath are empty then use the default ringtone
     */
    public void startRingTone(Context context, boolean isLoop, String ringFileName, String ringPath) {
        Log.d(TAG, "set audio mode to 1");
        if( context == null ) {
            Log.e(TAG, "startRingTone() -> context is null");
            return;
        }
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_RINGTONE);
        // The player is reused across calls and reset to the idle state, which setDataSource
        // requires.
        if (mRingTonePlayer == null) {
            mRingTonePlayer = new MediaPlayer();
        } else {
            mRingTonePlayer.reset();
        }
        try {
            // Choice of source: when both names are empty the system default ringtone is used;
            // when only the path is empty the asset file is used; otherwise the path is used.
            if (TextUtils.isEmpty(ringFileName) && TextUtils.isEmpty(ringPath)) {
                Uri defaultRingtone = getSystemDefaultRingtoneUri(context);
                mRingTonePlayer.setDataSource(context, defaultRingtone);
            } else if (TextUtils.isEmpty(ringPath)) {
                AssetManager assetMg = context.getAssets();
                AssetFileDescriptor fileDescriptor = assetMg.openFd(ringFileName);
                try {
                    mRingTonePlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                } finally {
                    // MediaPlayer allows the descriptor to be closed as soon as setDataSource has
                    // returned.
                    fileDescriptor.close();
                }
            } else {
                mRingTonePlayer.setDataSource(ringPath);
            }
            mRingTonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mRingTonePlayer.setLooping(isLoop);
            mRingTonePlayer.prepare();
            mRingTonePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRingTonePlayer.release();
            mRingTonePlayer = null;
        }
    }

    private void stopRingTone() {
        try {
            // stop is called whether or not the player is playing; an exception from stop in an
            // unsuitable state is only printed.
            if (mRingTonePlayer != null && mRingTonePlayer.isPlaying()) {
                Log.d(TAG, "mRingTonePlayer is stop, and mRingTonePlayer is isPlaying");
                mRingTonePlayer.stop();
            } else if (mRingTonePlayer != null) {
                Log.d(TAG, "mRingTonePlayer is stop, and mRingTonePlayer is not null");
                mRingTonePlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The player is always released and cleared here, so isRing then reports false and
            // startRingTone creates a new player.
            if (mRingTonePlayer != null) {
                mRingTonePlayer.release();
                mRingTonePlayer = null;
            }
        }
    }

    /**
     * start Vibrator
     * 
     */
    public void startVibrator(Context context) {
        if( context == null ) {
            Log.e(TAG, "startVibrator() -> context is null");
            return;
        }
        // Does nothing if a loop is already running, so repeated calls do not stack threads.
        if (mVibratorThread == null) {
            mVibratorThread = new VibratorThread(context);
            mVibratorThread.start();
            Log.d(TAG, "starting vibrator...");
        }
    }

    /**
     * Stops the vibration if any
     */
    public void stopVibrator() {
        // Interrupts the loop, which cancels the vibration when its sleep is broken, waits at most
        // 250 ms, then drops the reference.
        if (mVibratorThread != null) {
            mVibratorThread.interrupt();
            try {
                mVibratorThread.join(250);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            mVibratorThread = null;
            Log.d(TAG, "stop vibrator...");
        }
    }

    private static String getMsgRingFileName() {
        return "alert.mp3";
    }

    private static String getPhoneRingFileName() {
        return "ring.mp3";
    }

    /**
     * Returns null for a null context or when the lookup throws.
     */
    private Uri getSystemDefaultRingtoneUri(Context context) {
        if( context == null ) {
            Log.e(TAG, "getSystemDefaultRingtoneUri() -> context is null");
            return null;
        }
        Uri uri = null;
        try {
            uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        } catch (Exception e) {
            Log.e(TAG, "getSystemDefaultRingtoneUri " + e);
        }

        return uri;
    }
    
    private static Uri getSystemDefaultNotificationUri() {
        Uri uri = null;
        try {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } catch (Exception e) {
            Log.e(TAG, "getSystemDefaultNotificationUri " + e);
        }
        return uri;
    }

    /**
     * False when no player exists, as after stopRingTone or a failed start.
     */
    public boolean isRing() {
        boolean isRing = false;
        if (mRingTonePlayer != null) {
            isRing = mRingTonePlayer.isPlaying();
        }
        return isRing;
    }
    

    /**
     * An inner, non-static class, so it can read the instance fields VIBRATE_LENGTH and
     * PAUSE_LENGTH.
     */
    class VibratorThread extends Thread {
        private Vibrator mVibrator;

        public VibratorThread(Context context) {
            mVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        @Override
        public void run() {
            Log.d(TAG, "VibratorThread#start vibrating.");
            try {
                // Each pass vibrates for 1000 ms and sleeps 2000 ms, so the sleep covers the
                // vibration plus the pause. The loop ends only when the thread is interrupted
                // during its sleep.
                while (true) {
                    mVibrator.vibrate(VIBRATE_LENGTH);
                    Thread.sleep(VIBRATE_LENGTH + PAUSE_LENGTH);
                }

            } catch (InterruptedException ie) {
                mVibrator.cancel();
            } finally {
                mVibrator.cancel();
            }
            Log.d(TAG, "VibratorThread#stop vibrating.");
        }
    }
}
