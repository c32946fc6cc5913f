package com.jm.gzb.utils.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.jm.gzb.receiver.sms.OnSmsCatchListener;

/**
 * While started, hands the text of each received SMS to the listener (which reads the
 * verification code out of it). Needs RECEIVE_SMS; without it nothing arrives.
 */
public class SmsVerifyCatcher {
    private final Activity mActivity;
    private final OnSmsCatchListener<String> mListener;
    private BroadcastReceiver mReceiver;

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void onStart() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                if (messages == null || messages.length == 0) {
                    return;
                }
                StringBuilder body = new StringBuilder();
                for (SmsMessage m : messages) {
                    if (m != null && m.getMessageBody() != null) {
                        body.append(m.getMessageBody());
                    }
                }
                if (mListener != null && body.length() > 0) {
                    mListener.onSmsCatch(body.toString());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mActivity.registerReceiver(mReceiver, filter);
    }

    /** Throws IllegalArgumentException when not started (the caller catches it). */
    public void onStop() {
        BroadcastReceiver receiver = mReceiver;
        mReceiver = null;
        mActivity.unregisterReceiver(receiver);
    }
}
