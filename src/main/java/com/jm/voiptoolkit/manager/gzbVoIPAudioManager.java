package com.jm.voiptoolkit.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jm.voiptoolkit.MusicFocusable;
import com.renlelia.gzb.logger.Log;

/**
 * Audio side of a SIP call: takes and gives back the audio focus (telling the MusicFocusable),
 * and routes the sound to speaker, wired headset, Bluetooth or earpiece. start_auto watches
 * headset plugs while a call has audio and picks the device; stop_auto ends that.
 */
public class gzbVoIPAudioManager {

    private static final String TAG = "gzbVoIPAudioManager";

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private MusicFocusable mFocusCb;
    private AudioDevice mSelectedDevice = AudioDevice.NONE;
    private boolean mHasFocus;
    private boolean mAuto;
    private boolean mWiredHeadset;
    private BroadcastReceiver mHeadsetReceiver;

    private final AudioManager.OnAudioFocusChangeListener mFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.i(TAG, "onAudioFocusChange " + focusChange);
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        mHasFocus = true;
                        if (mFocusCb != null) {
                            mFocusCb.onGainedAudioFocus();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        mHasFocus = false;
                        if (mFocusCb != null) {
                            mFocusCb.onLostAudioFocus(
                                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
                        }
                    }
                }
            };

    public static gzbVoIPAudioManager create(Context context) {
        return new gzbVoIPAudioManager(context.getApplicationContext());
    }

    private gzbVoIPAudioManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setAudioFocusCb(MusicFocusable cb) {
        mFocusCb = cb;
    }

    public boolean voipRequestAudioFocus() {
        int result = mAudioManager.requestAudioFocus(mFocusListener,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mHasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return mHasFocus;
    }

    public void voipAbandonAudioFocus() {
        mAudioManager.abandonAudioFocus(mFocusListener);
        mHasFocus = false;
    }

    public boolean isBluetoothHeadsetAvailable() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                    == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Starts following headset changes and routes to the best device now.
     */
    public void start_auto() {
        if (mAuto) {
            return;
        }
        mAuto = true;
        mWiredHeadset = mAudioManager.isWiredHeadsetOn();
        mHeadsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mWiredHeadset = intent.getIntExtra("state", 0) == 1;
                if (mSelectedDevice != AudioDevice.SPEAKER_PHONE) {
                    selectAudioDevice(AudioDevice.NONE);
                }
            }
        };
        mContext.registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        selectAudioDevice(mSelectedDevice == AudioDevice.SPEAKER_PHONE ? AudioDevice.SPEAKER_PHONE : AudioDevice.NONE);
    }

    public void stop_auto() {
        if (!mAuto) {
            return;
        }
        mAuto = false;
        try {
            mContext.unregisterReceiver(mHeadsetReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "headset receiver not registered");
        }
        mHeadsetReceiver = null;
        mAudioManager.setSpeakerphoneOn(false);
        setBluetoothSco(false);
        mSelectedDevice = AudioDevice.NONE;
    }

    private void setBluetoothSco(boolean on) {
        if (on == (mSelectedDevice == AudioDevice.BLUETOOTH)) {
            return;
        }
        if (on) {
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
        } else {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }

    public AudioDevice getSelectedAudioDevice() {
        return mSelectedDevice;
    }

    /**
     * SPEAKER_PHONE turns the speaker on; NONE lets the manager choose between Bluetooth, wired
     * headset and earpiece. Returns true when the route was set.
     */
    public boolean selectAudioDevice(AudioDevice device) {
        if (device == AudioDevice.SPEAKER_PHONE) {
            setBluetoothSco(false);
            mAudioManager.setSpeakerphoneOn(true);
            mSelectedDevice = AudioDevice.SPEAKER_PHONE;
            return true;
        }
        mAudioManager.setSpeakerphoneOn(false);
        if (device == AudioDevice.NONE) {
            if (isBluetoothHeadsetAvailable()) {
                device = AudioDevice.BLUETOOTH;
            } else if (mWiredHeadset || mAudioManager.isWiredHeadsetOn()) {
                device = AudioDevice.WIRED_HEADSET;
            } else {
                device = AudioDevice.EARPIECE;
            }
        }
        setBluetoothSco(device == AudioDevice.BLUETOOTH);
        mSelectedDevice = device;
        Log.i(TAG, "selectAudioDevice " + device);
        return true;
    }
}
