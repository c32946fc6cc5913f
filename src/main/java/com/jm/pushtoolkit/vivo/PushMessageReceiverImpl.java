/*
 * Receives vivo push SDK callbacks and writes each registration id it is handed to the debug log
 * under TAG.
 */
package com.jm.pushtoolkit.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    private String TAG = "PushMessageReceiverImpl";
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {

    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG,"onReceiveRegId-->" + regId);
    }
}
