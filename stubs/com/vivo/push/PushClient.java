// Stand-in for the vivo push SDK (vendor library), which can't be had here. There is no vivo push service on this device.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

/**
 * The client of the vivo push service. With no service on the device, initialising without the
 * privacy statement agreed fails, and turning push on or binding an alias reports state 101
 * (system not supported) to the listener.
 */
public class PushClient {
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient sInstance;
    private PushConfig config;

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.isAgreePrivacyStatement()) {
            throw new VivoPushException("privacy statement not agreed");
        }
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }
}
