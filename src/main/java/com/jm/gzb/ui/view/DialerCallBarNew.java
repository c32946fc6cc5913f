/*
 * Call control bar with mute, speaker and hang-up image buttons inflated from a layout, which
 * forwards clicks to an OnDialActionListener and keeps each button's icon in step with its enabled
 * and on/off state. Mute state lives in mIsMute and is flipped by this view, while speaker state
 * is read back from the system AudioManager each time it is needed, so it follows changes made
 * elsewhere. The enable methods switch between a disabled icon and the icon picked by the matching
 * light method, and the light methods do nothing while their button is disabled.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jm.gzb.R;
import com.jm.toolkit.Log;

public class DialerCallBarNew extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "DialerCallBarNew";
    ImageButton muteBtn;
    ImageButton speakerBtn;
    ImageButton hangUpBtn;
    private Context mContext;
    private OnDialActionListener actionListener;
    /**
     * Flipped on each mute click; setMute only stores it, and the icon follows at the next
     * lightMuteBtn or enableMuteBtn call.
     */
    private boolean mIsMute = false;


    public DialerCallBarNew(Context context) {
        this(context, null, 0);
        mContext = context;
    }

    public DialerCallBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setMute(boolean isMute) {
        this.mIsMute = isMute;
    }

    public DialerCallBarNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(
                R.layout.gzb_call_view_btn_bar_new, this, true);
        muteBtn = (ImageButton) findViewById(R.id.mute_btn);
        speakerBtn = (ImageButton) findViewById(R.id.loudspeaker_btn);
        hangUpBtn = (ImageButton) findViewById(R.id.hangUp_btn);
        muteBtn.setOnClickListener(this);
        speakerBtn.setOnClickListener(this);
        hangUpBtn.setOnClickListener(this);
        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        boolean isSpeakerOn = audioManager.isSpeakerphoneOn();
        // The speaker icon starts from the current system speakerphone state rather than assuming
        // it is off.
        lightSpeakerBtn(isSpeakerOn);

        // The children are sized for a horizontal bar; in vertical orientation each child's width
        // and height are swapped, so a 48x40 button becomes 40x48, and the child is centered
        // horizontally.
        if (getOrientation() == LinearLayout.VERTICAL){
            //如果垂直布局，则将各button的宽高值进行对调，重新设置填充方式和对齐方式
            LayoutParams layoutParams;
            for(int i = 0; i < getChildCount(); i++){
                layoutParams = (LayoutParams) getChildAt(i).getLayoutParams();
                int tempWH = layoutParams.width;
                layoutParams.width = layoutParams.height;
                layoutParams.height = tempWH;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                getChildAt(i).setLayoutParams(layoutParams);
            }
        }
    }

    public void enableSpeakerBtn(boolean isEnabled) {
        speakerBtn.setEnabled(isEnabled);
        if (isEnabled) {
            AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            boolean isSpeakerOn = audioManager.isSpeakerphoneOn();
            lightSpeakerBtn(isSpeakerOn);

        } else {
            speakerBtn.setImageResource(R.drawable.gzb_icon_microphone_d);
        }
    }

    public void lightSpeakerBtn(boolean isLight) {
        // Guarded so that a disabled button keeps the disabled icon set by enableSpeakerBtn.
        if (speakerBtn.isEnabled()) {
            if (isLight) {
                speakerBtn.setImageResource(R.drawable.gzb_icon_microphone_s);
            } else {
                speakerBtn.setImageResource(R.drawable.gzb_icon_microphone_n);
            }
        }
    }

    public void enableMuteBtn(boolean isEnabled) {
        muteBtn.setEnabled(isEnabled);
        if (isEnabled) {
            // Restores the icon from the stored flag, so a mute toggled before disabling shows
            // again on re-enable.
            lightMuteBtn(mIsMute);
        } else {
            muteBtn.setImageResource(R.drawable.icon_voice_f);
        }
    }

    public void lightMuteBtn(boolean isLight) {
        if (muteBtn.isEnabled()) {
            if (isLight) {//静音状态
                muteBtn.setImageResource(R.drawable.gzb_icon_voice_s);
            } else {
                muteBtn.setImageResource(R.drawable.gzb_icon_voice_n);
            }
        }
    }

    public void enableHangUpBtn(boolean isEnabled) {
        hangUpBtn.setEnabled(isEnabled);
        if (isEnabled) {
            hangUpBtn.setImageResource(R.drawable.gzb_conf_hangup_selector);
        } else {
            hangUpBtn.setImageResource(R.drawable.icon_hanguping_dis);
        }
    }

    public void setOnDialActionListener(OnDialActionListener listener) {
        actionListener = listener;
    }

    public interface OnDialActionListener {
        public boolean hangFree(boolean isHangfree);

        public void mute(boolean isMute);

        public void hangUp();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored entirely, so the mute flag does not toggle
        // either.
        if (actionListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.mute_btn:
                // 静音按钮
                Log.d(TAG, "click on mute_btn");
                mIsMute = !mIsMute;
                if (mIsMute) {
                    actionListener.mute(true);
                    lightMuteBtn(true);
                } else {
                    actionListener.mute(false);
                    lightMuteBtn(false);
                }
                break;
            case R.id.loudspeaker_btn:
                // 免提按钮
                Log.d(TAG, "click on loudspeaker_btn");
                AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                boolean isHangFree = audioManager.isSpeakerphoneOn();
                // The listener is asked to switch to the opposite of the current system state, and
                // the icon changes only if it returns true. For example, with the speaker off it
                // calls hangFree(true) and lights the icon only when that call returns true.
                if (!actionListener.hangFree(!isHangFree)) {
                    return;
                }
                lightSpeakerBtn(!isHangFree);
                break;
            case R.id.hangUp_btn:
                Log.d(TAG, "click on hangUp_btn");
                actionListener.hangUp();
                break;

            default:
                break;
        }
    }
}
