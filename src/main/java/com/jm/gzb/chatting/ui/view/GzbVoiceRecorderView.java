/*
 * A press-and-hold voice recording widget: touch events from a button start a recording, switch
 * between the move-up and release-to-cancel hints, then discard the recording or stop it and hand
 * the file to a callback. mHitView marks the view whose gesture owns the current recording; it is
 * set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. A CountDownTimer started after
 * each successful start drives the remaining-time hint, and when it ends it dispatches a synthetic
 * cancel event to the held view. Audio focus and a screen-dim wake lock are taken in
 * startRecording and given up in stopRecoding or discardRecording. Amplitude callbacks from the
 * recorder pick one of seven mic frames.
 */
package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvitec.utils.Utils;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.GzbVoiceRecorder;
import com.jm.gzb.chatting.utils.MainThreadExecutor;
import com.jm.gzb.chatting.utils.ViewUtils;
import com.jm.gzb.chatting.utils.VoiceMsgAutoPlayer;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.audio.AudioFocusHelper;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.joanzapata.utils.Strings;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class GzbVoiceRecorderView extends RelativeLayout implements CountDownTimer.CallBack, GzbVoiceRecorder.CallBack {

    private static final String TAG = "GzbVoiceRecorderView";
    protected Drawable[] micImages;
    protected Context context;
    protected PowerManager.WakeLock wakeLock;
    protected LayoutInflater inflater;
    protected ImageView micImage;
    protected TextView recordingHint;
    protected GzbVoiceRecorder voiceRecorder;
    protected AudioFocusHelper mAudioFocusHelper;
    protected View mMicLayout;
    protected View mCancelImage;
    /**
     * View whose gesture owns the recording; non-null only between an accepted ACTION_DOWN and the
     * matching ACTION_UP or ACTION_CANCEL.
     */
    private View mHitView;
    /**
     * Replaced on every successful start; the previous timer is stopped first.
     */
    private CountDownTimer mTimeCountDown;
    /**
     * Counter value at or below which the remaining time replaces the hint text. It is in the
     * caller's timeout unit, so with SECONDS it means the last 10 seconds.
     */
    private static final long sThreshold = 10L;
    protected Toast mToast;

    public GzbVoiceRecorderView(Context context) {
        super(context);

        init(context);
    }

    public GzbVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public GzbVoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.gzb_widget_voice_recorder, this);

        micImage = (ImageView) ViewUtils.findViewById(this, R.id.mic_image);
        recordingHint = (TextView) ViewUtils.findViewById(this, R.id.recording_hint);
        mMicLayout = ViewUtils.findViewById(this, R.id.ll_mic);
        mCancelImage = ViewUtils.findViewById(this, R.id.img_cancel);

        // The recorder reports amplitude changes back to this view through
        // GzbVoiceRecorder.CallBack.
        voiceRecorder = new GzbVoiceRecorder(this, MainThreadExecutor.newInstance());
        mAudioFocusHelper = new AudioFocusHelper(context, null);
        micImages = new Drawable[]{getResources().getDrawable(R.drawable.gzb_record_animate_01),
                getResources().getDrawable(R.drawable.gzb_record_animate_02),
                getResources().getDrawable(R.drawable.gzb_record_animate_03),
                getResources().getDrawable(R.drawable.gzb_record_animate_04),
                getResources().getDrawable(R.drawable.gzb_record_animate_05),
                getResources().getDrawable(R.drawable.gzb_record_animate_06),
                getResources().getDrawable(R.drawable.gzb_record_animate_07)};

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on while recording. It is acquired in startRecording and released on
        // stop, on discard or when the start fails.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }

    @Override
    public void onRecordAmplitudeChanged(int currentAmplitude, int maxAmplitude) {
        int micImagesLen = micImages.length;
        if (micImagesLen > 0) {
            // Maps amplitude linearly onto a frame index with integer division: for 7 frames,
            // current 16000 and max 32767, 6*16000/32767 gives 2, the third frame. The clamps
            // below catch amplitudes outside 0..max.
            int whichDrawable = (micImagesLen - 1) * currentAmplitude / maxAmplitude;
            if (whichDrawable < 0) {
                whichDrawable = 0;
            }
            if (whichDrawable >= micImagesLen) {
                whichDrawable = micImagesLen - 1;
            }

            micImage.setImageDrawable(micImages[whichDrawable]);
        }
    }

    public interface GzbVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, long voiceDuration);
    }

    /**
     * Returns true to consume the gesture. It returns false for multi-touch, for a down while
     * another gesture already owns the recording, and for unrecognised actions. timeout and
     * timeoutUnit set the length of the countdown for this recording.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, GzbVoiceRecorderCallback recorderCallback,
                                          @NonNull VoiceMsgAutoPlayer player, @Nullable View anchorView,
                                          long timeout, TimeUnit timeoutUnit) {
        if (event.getPointerCount() > 1) {// 多指触摸不处理
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(R.drawable.btn_record_sel);
                }

                // Only one gesture may record at a time, so a second down is refused while
                // mHitView is set.
                if (mHitView != null) {
                    return false;
                }

                mHitView = v;

                try {
                    // Stops any playing voice message before the microphone is opened.
                    if (player.isPlaying()) {
                        player.stopVoicePlayer();
                    }

                    v.setPressed(true);
                    startRecording(timeout, timeoutUnit);
                } catch (Exception e) {
                    v.setPressed(false);
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                // Moves from a gesture that was refused or already released are consumed but
                // ignored.
                if (mHitView == null) {
                    return true;
                }

                // Y is relative to the touched view, so a negative value means the finger has slid
                // above its top edge, which is the cancel zone.
                if (event.getY() < 0) { // 判断手势按下的位置是否是语音录制按钮的范围内
                    showReleaseToCancelHint();
                } else {
                    showMoveUpToCancelHint();
                    // showMoveUpToCancelHint has just reset the text, so the remaining time is
                    // written again here if the counter is already inside the threshold.
                    if (mTimeCountDown != null && mTimeCountDown.isRunning()) {
                        long currentCounter = mTimeCountDown.getCurrentCounter();

                        if (currentCounter <= sThreshold) {
                            showRecordTimeLeft(currentCounter, timeoutUnit);
                        }
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tag is cleared even when this gesture does not own the recording.
                v.setTag(R.id.voice_record_tag_id, Boolean.FALSE);

                if (mHitView == null) {
                    return true;
                }

                // Cleared before stopping, so any later onStop from the timer finds no held view
                // and dispatches no further cancel.
                mHitView = null;

                v.setPressed(false);

                if (event.getY() < 0) {
                    // discard the recorded audio.
                    discardRecording();
                } else {
                    // stop recording and send voice file.
                    try {
                        stopRecoding();   //文件保存结束释放了麦克风资源
                        // The saved AMR file's duration decides the outcome: a positive value
                        // sends the file, -1 is treated as missing record permission, and 0 or any
                        // other negative value is treated as too short.
                        long length = Utils.getAmrDuration(new File(getVoiceFilePath()));
                        if (length > 0) {
                            if (recorderCallback != null) {
                                recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), length);
                            }
                        } else if (length == -1) {
                            // no permission to record
                            GzbToastUtils.show(context, R.string.recording_without_permission, 0);
                        } else {
                            // recording too short, show warning near the anchor view
                            int[] location = {0, 0};
                            // Without an anchor the toast is centred with offset 0,0. With an
                            // anchor it uses top-left gravity at the anchor's window coordinates,
                            // so the warning appears over the anchor.
                            int gravity = Gravity.CENTER;
                            if (anchorView != null) {
                                anchorView.getLocationInWindow(location);
                                gravity = Gravity.TOP | Gravity.START;
                            }
                            // A single toast instance is reused across releases; only its view,
                            // gravity and duration are reset each time.
                            if (mToast == null) {
                                mToast = new Toast(getContext());
                            }
                            View warnView = ViewUtils.inflate(getContext(), R.layout.gzb_toast_voice_record_too_short, null);
                            mToast.setView(warnView);
                            mToast.setGravity(gravity, location[0], location[1]);
                            mToast.setDuration(Toast.LENGTH_SHORT);
                            mToast.show();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "#onPressToSpeakBtnTouch", e);
                        // The network toast is shown only when the SIP call manager is not busy;
                        // otherwise the failure is only logged.
                        if(!JMVoIPToolkit.instance().getSipCallManager().isBusy()){
                            Toast.makeText(context, R.string.qx_currentbadnetwork_trylater, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(R.drawable.btn_record_nor);
                }

                // The countdown is stopped after every owned release, whether the recording was
                // sent, discarded or failed.
                onReleaseRecord();


                return true;

            default:
                // Any other action discards the recording and is not consumed.
                discardRecording();
                return false;
        }
    }

    /**
     * Needs mounted external storage. If it is not mounted, a toast is shown and nothing else
     * happens: no focus, wake lock or timer. If audio focus cannot be obtained, this is only
     * logged and recording still goes ahead.
     */
    public void startRecording(long timeout, TimeUnit timeoutUnit) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mAudioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)) {
            Log.d("AudioFocusHelper", "startRecording request focus success!");
        } else {
            Log.e("AudioFocusHelper", "startRecording request focus fail!");
        }

        try {
            wakeLock.acquire();
            this.setVisibility(View.VISIBLE);
            recordingHint.setText(context.getString(R.string.message_toolbar_move_up_to_cancel));
            recordingHint.setBackgroundColor(Color.TRANSPARENT);
            voiceRecorder.startRecording(context);

            // The countdown starts only after the recorder has started without throwing.
            onStartRecordingSuccess(timeout, timeoutUnit);
        } catch (Exception e) {
            Log.e(TAG, "#startRecording", e);
            // Rolls back everything the try block may have done. The toast differs depending on
            // whether a SIP call is busy.
            if (wakeLock.isHeld()) wakeLock.release();
            if (voiceRecorder != null) voiceRecorder.discardRecording();
            this.setVisibility(View.INVISIBLE);

            if (JMVoIPToolkit.instance().getSipCallManager().isBusy()) {
                Toast.makeText(context, R.string.qx_voiceisoccupied_tryitlater, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
            }

            onStartRecordingFailure();
        }
    }

    private void onStartRecordingSuccess(long timeout, TimeUnit timeoutUnit) {
        // Stops the old timer so that only one countdown is running.
        if (mTimeCountDown != null) {
            mTimeCountDown.stop();
        }

        mTimeCountDown = new CountDownTimer(timeout, timeoutUnit, this);
        mTimeCountDown.start();
    }

    private void onStartRecordingFailure() {
        if (mTimeCountDown != null) {
            mTimeCountDown.stop();
        }
    }

    private void onReleaseRecord() {
        if (mTimeCountDown != null) {
            mTimeCountDown.stop();
        }
    }

    @Override
    public void onCountDown(long currentCounter, long totalCounter, TimeUnit timeUnit) {
        // The time is shown only while the mic layout is visible, meaning not in the
        // release-to-cancel state, so the cancel hint is not overwritten.
        if (currentCounter <= sThreshold && mMicLayout.getVisibility() == View.VISIBLE) {
            showRecordTimeLeft(currentCounter, timeUnit);
        }
    }

    @Override
    public void onStop(long lastCounter, TimeUnit timeUnit) {
        // Dispatched only while a gesture is still held. The event's y is getTop()+5, which is not
        // negative whenever the view's top is at or below its parent's top. So if
        // onPressToSpeakBtnTouch receives it, it takes the stop-and-send branch rather than
        // discard.
        if (mHitView != null) {
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                    mHitView.getLeft() + 5, mHitView.getTop() + 5, 0);
            mHitView.dispatchTouchEvent(motionEvent);
        }
    }

    public void showReleaseToCancelHint() {
        recordingHint.setText(context.getString(R.string.message_toolbar_release_to_cancel));
        mMicLayout.setVisibility(View.GONE);
        mCancelImage.setVisibility(View.VISIBLE);
    }

    public void showMoveUpToCancelHint() {
        recordingHint.setText(context.getString(R.string.message_toolbar_move_up_to_cancel));
        recordingHint.setBackgroundColor(Color.TRANSPARENT);
        mMicLayout.setVisibility(View.VISIBLE);
        mCancelImage.setVisibility(View.GONE);
    }

    public void showRecordTimeLeft(long timeleft, TimeUnit timeUnit) {
        // Milliseconds is the label for every unit other than SECONDS and MINUTES. The template
        // fills the "second" and "time_unit" placeholders.
        String timeUnitStr = getContext().getString(R.string.qx_millisecond);
        switch (timeUnit) {
            case SECONDS:
                timeUnitStr = getContext().getString(R.string.qx_second);
                break;

            case MINUTES:
                timeUnitStr = getContext().getString(R.string.qx_minute);
                break;

            default:
                break;
        }

        recordingHint.setText(Strings.format(getResources().getString(R.string.record_time_left))
                .with("second", timeleft).with("time_unit", timeUnitStr)
                .build());
    }

    /**
     * Focus and the wake lock are always released. The recorder is discarded and the view hidden
     * only if recording is in progress. Exceptions are swallowed, so the view stays visible if the
     * discard throws.
     */
    public void discardRecording() {
        if (mAudioFocusHelper.abandonFocus()) {
            Log.d("AudioFocusHelper", "discardRecording abandon focus success!");
        } else {
            Log.e("AudioFocusHelper", "discardRecording abandon focus fail!");
        }

        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                this.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Hides the view whatever the recorder state. The release path ignores the returned value.
     */
    public int stopRecoding() {
        if (mAudioFocusHelper.abandonFocus()) {
            Log.d("AudioFocusHelper", "stopRecoding abandon focus success!");
        } else {
            Log.e("AudioFocusHelper", "stopRecoding abandon focus fail!");
        }

        this.setVisibility(View.INVISIBLE);
        if (wakeLock.isHeld())
            wakeLock.release();
        return voiceRecorder.stopRecoding();
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }

    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }

    public String getMessageId() {
        return voiceRecorder.getId();
    }

}
