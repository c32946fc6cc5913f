package com.jm.voiptoolkit;

import android.content.Context;

import com.jm.voiptoolkit.config.VoIPToolkitConfig;
import com.jm.voiptoolkit.manager.SipCallManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry of the VoIP library: holds the SipCallManager and a private EventBus on which the call,
 * registration and network events are posted to the registered listeners.
 */
public class JMVoIPToolkit {

    private static volatile JMVoIPToolkit sInstance;

    private final EventBus mEventBus = EventBus.builder().build();
    private SipCallManager mSipCallManager;

    public static JMVoIPToolkit instance() {
        if (sInstance == null) {
            synchronized (JMVoIPToolkit.class) {
                if (sInstance == null) {
                    sInstance = new JMVoIPToolkit();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the call manager on first use and initialises it with the config. getSipCallManager
     * returns null until this has run.
     */
    public synchronized void initialize(Context context, VoIPToolkitConfig config) {
        if (mSipCallManager == null) {
            mSipCallManager = new SipCallManager(context);
        }
        mSipCallManager.initialize(config);
    }

    public synchronized void shutdown() {
        if (mSipCallManager != null) {
            mSipCallManager.shutdown();
            mSipCallManager = null;
        }
    }

    public SipCallManager getSipCallManager() {
        return mSipCallManager;
    }

    public void registerListener(Object obj) {
        if (!mEventBus.isRegistered(obj)) {
            mEventBus.register(obj);
        }
    }

    public void unregisterListener(Object obj) {
        if (mEventBus.isRegistered(obj)) {
            mEventBus.unregister(obj);
        }
    }

    public void postEvent(Object obj) {
        mEventBus.post(obj);
    }
}
