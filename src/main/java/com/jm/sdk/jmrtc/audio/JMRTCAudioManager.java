package com.jm.sdk.jmrtc.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.jm.sdk.jmrtc.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing of the RTC plugin: between start and stop it keeps the set of available devices
 * (speaker, wired headset, earpiece, Bluetooth), follows headset plugs, picks a device itself or
 * as told, reports each change to AudioManagerEvents, and takes or gives back the audio focus.
 */
public class JMRTCAudioManager {

    private static final String TAG = "JMRTCAudioManager";

    public enum AudioDevice {
        SPEAKER_PHONE(0), WIRED_HEADSET(1), EARPIECE(2), BLUETOOTH(3), NONE(4);

        private final int value;

        AudioDevice(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** NONE for a value no device has. */
        public static AudioDevice fromInt(int value) {
            for (AudioDevice d : values()) {
                if (d.value == value) {
                    return d;
                }
            }
            return NONE;
        }
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);

        void onAudioDeviceAvailable(AudioDevice audioDevice, Set<AudioDevice> availableAudioDevices);

        void onAudioDeviceUnAvailable(AudioDevice unavailableAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private AudioManagerEvents mEvents;
    private MusicFocusable mFocusListener;
    private boolean mRunning;
    private int mSavedMode = AudioManager.MODE_INVALID;
    private AudioDevice mDefaultDevice = AudioDevice.EARPIECE;
    private AudioDevice mSelectedDevice = AudioDevice.NONE;
    private AudioDevice mUserSelected = AudioDevice.NONE;
    private final Set<AudioDevice> mAvailable = new HashSet<>();
    private BroadcastReceiver mHeadsetReceiver;

    private final AudioManager.OnAudioFocusChangeListener mFocusChange =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    MusicFocusable l = mFocusListener;
                    if (l == null) {
                        return;
                    }
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        l.onGainedAudioFocus();
                    } else if (focusChange < 0) {
                        l.onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, focusChange);
                    }
                }
            };

    public static JMRTCAudioManager create(Context context) {
        return new JMRTCAudioManager(context.getApplicationContext());
    }

    private JMRTCAudioManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** True while the phone has a cellular call ringing or off hook. */
    public static boolean isPhoneCallTalking(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            return false;
        }
    }

    public void setAudioFocusListener(MusicFocusable listener) {
        mFocusListener = listener;
    }

    public void start(AudioManagerEvents events) {
        mEvents = events;
        if (mRunning) {
            return;
        }
        mRunning = true;
        mSavedMode = mAudioManager.getMode();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mHeadsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateAudioDeviceState(intent.getIntExtra("state", 0) == 1);
            }
        };
        mContext.registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        updateAudioDeviceState(mAudioManager.isWiredHeadsetOn());
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        try {
            mContext.unregisterReceiver(mHeadsetReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "headset receiver not registered");
        }
        mHeadsetReceiver = null;
        mAudioManager.setSpeakerphoneOn(false);
        if (mSelectedDevice == AudioDevice.BLUETOOTH) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
        if (mSavedMode != AudioManager.MODE_INVALID) {
            mAudioManager.setMode(mSavedMode);
        }
        abandonAudioFocus();
        mAvailable.clear();
        mSelectedDevice = AudioDevice.NONE;
        mUserSelected = AudioDevice.NONE;
        mEvents = null;
    }

    private boolean hasBluetooth() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    private void updateAudioDeviceState(boolean wiredHeadset) {
        Set<AudioDevice> now = new HashSet<>();
        now.add(AudioDevice.SPEAKER_PHONE);
        if (wiredHeadset) {
            now.add(AudioDevice.WIRED_HEADSET);
        } else {
            now.add(AudioDevice.EARPIECE);
        }
        if (hasBluetooth()) {
            now.add(AudioDevice.BLUETOOTH);
        }
        Set<AudioDevice> added = new HashSet<>(now);
        added.removeAll(mAvailable);
        Set<AudioDevice> removed = new HashSet<>(mAvailable);
        removed.removeAll(now);
        boolean first = mAvailable.isEmpty();
        mAvailable.clear();
        mAvailable.addAll(now);
        if (first) {
            autoSelectAudioDevice();
            return;
        }
        for (AudioDevice d : removed) {
            if (mEvents != null) {
                mEvents.onAudioDeviceUnAvailable(d, new HashSet<>(mAvailable));
            }
        }
        for (AudioDevice d : added) {
            if (mEvents != null) {
                mEvents.onAudioDeviceAvailable(d, new HashSet<>(mAvailable));
            }
        }
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        if (device == AudioDevice.SPEAKER_PHONE || device == AudioDevice.EARPIECE) {
            mDefaultDevice = device;
        }
        mUserSelected = AudioDevice.NONE;
    }

    /** Bluetooth, then wired headset, then the default device. */
    public void autoSelectAudioDevice() {
        mUserSelected = AudioDevice.NONE;
        AudioDevice device;
        if (mAvailable.contains(AudioDevice.BLUETOOTH)) {
            device = AudioDevice.BLUETOOTH;
        } else if (mAvailable.contains(AudioDevice.WIRED_HEADSET)) {
            device = AudioDevice.WIRED_HEADSET;
        } else {
            device = mDefaultDevice;
        }
        setAudioDeviceInternal(device);
    }

    public void selectAudioDevice(AudioDevice device) {
        if (!mAvailable.isEmpty() && !mAvailable.contains(device)) {
            Log.e(TAG, "Can not select " + device + " from available " + mAvailable);
            return;
        }
        mUserSelected = device;
        setAudioDeviceInternal(device);
    }

    private void setAudioDeviceInternal(AudioDevice device) {
        mAudioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (device == AudioDevice.BLUETOOTH) {
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
        } else if (mSelectedDevice == AudioDevice.BLUETOOTH) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
        boolean changed = device != mSelectedDevice;
        mSelectedDevice = device;
        if (changed && mEvents != null) {
            mEvents.onAudioDeviceChanged(device, new HashSet<>(mAvailable));
        }
    }

    public AudioDevice getSelectedAudioDevice() {
        return mSelectedDevice;
    }

    public boolean requestAudioFocus(int focusType) {
        return mAudioManager.requestAudioFocus(mFocusChange, AudioManager.STREAM_VOICE_CALL, focusType)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean abandonAudioFocus() {
        return mAudioManager.abandonAudioFocus(mFocusChange) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
