/*
 * Receives vivo push SDK callbacks; it logs the registration id and does nothing when a
 * notification is clicked.
 */
package com.velreren.gzbx.push.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    private String TAG="PushMessageReceiverImpl";
    @Override
    public void onNotificationMessageClicked(Context media, UPSNotificationMessage upsNotificationMessage) {

    }
    @Override
    public void onReceiveRegId(Context context, String regId) {
        //获取regid
        Log.d(TAG, "onReceiveRegId-->" + regId);
    }
}
