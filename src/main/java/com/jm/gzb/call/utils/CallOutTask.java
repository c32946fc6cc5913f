/*
 * Places one outgoing SIP call and watches it until the callee rings, the call connects, it fails,
 * or a 12-second timer fires. attach makes an instance the single active task, and detach cancels
 * the timer and unregisters it, so every ending goes through detach. makeCall and
 * makeCallWithHeader arm the timer and store the number and the header choice. They dial at once
 * when the SIP account is online, or else request a reconnect and dial when a registration event
 * with code 200 arrives. A disconnect with REQUEST_TIMEOUT retries through another reconnect until
 * the attempt counter reaches MAX_TRY_COUNT, after which CallFailedEvent is posted.
 */
package com.jm.gzb.call.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.event.RegStateChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallOutTask
{
    private final static String TAG         = "CallOutTask";

    private final static int    MAX_TRY_COUNT = 2;

    public static class CallFailedEvent
    {

    }

    private static CallOutTask sCallOutTask;

    private Handler mMainHandler;
    private int mNumberOfCalls = 0;

    private boolean mIsPendingForCall;
    private CallNumber mCallNumber;
    private boolean mWithHeader;

    /**
     * Registers for toolkit events at construction; only the instance held by attach is
     * unregistered again by detach.
     */
    public CallOutTask()
    {
        mMainHandler = new Handler(Looper.getMainLooper());

        JMVoIPToolkit.instance().registerListener(this);
    }

    public static CallOutTask instance()
    {
        return sCallOutTask;
    }

    public static void attach(CallOutTask instance)
    {
        detach();

        sCallOutTask = instance;
        Log.i(TAG, "attach:" + sCallOutTask);
    }

    public static void detach()
    {
        Log.i(TAG, "detach:" + sCallOutTask);

        if(sCallOutTask != null) {
            sCallOutTask.removeTimeoutRunnable();
            JMVoIPToolkit.instance().unregisterListener(sCallOutTask);
            sCallOutTask = null;
        }
    }

    /**
     * Shared by every instance: when it fires, it posts CallFailedEvent and detaches whichever
     * task is currently attached.
     */
    private static Runnable mTimeOutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Log.e(TAG, "timeout runnable exec");
            JMToolkit.instance().postEvent(new CallFailedEvent());

            CallOutTask.detach();
        }
    };

    public void removeTimeoutRunnable()
    {
        if(mTimeOutRunnable != null) {
            mMainHandler.removeCallbacks(mTimeOutRunnable);
        }
    }

    private boolean doMakeCall()
    {
        // Counts attempts for stillTrying and the retry check. Trace: a first attempt made while
        // online gives 1; a REQUEST_TIMEOUT retry adds 1 to make 2, and the redial after
        // registration adds 1 to make 3, so the next timeout fails. When the first attempt starts
        // offline, the dial after registration already makes 2, and the first timeout fails.
        mNumberOfCalls++;

        if(JMVoIPToolkit.instance().getSipCallManager().isSipAccountOnline())
        {
            // Hyphens are stripped only for numbers without a user id; for example "010-1234"
            // becomes "0101234".
            if(mCallNumber != null && TextUtils.isEmpty(mCallNumber.getUserId())){
                String callNumber = mCallNumber.getCallNumber().replaceAll("-","");
                mCallNumber.setCallNumber(callNumber);
            }
            return JMVoIPToolkit.instance().getSipCallManager().makeCall(mCallNumber);
        }

        // Offline: the call is deferred to the registration event, and true reports that the
        // request is pending rather than placed.
        reconnectAndTry();

        return true;
    }

    private boolean doMakeCallWithHeader()
    {
        mNumberOfCalls++;

        if(JMVoIPToolkit.instance().getSipCallManager().isSipAccountOnline())
        {
            if(mCallNumber != null && TextUtils.isEmpty(mCallNumber.getUserId())){
                String callNumber = mCallNumber.getCallNumber().replaceAll("-","");
                mCallNumber.setCallNumber(callNumber);
            }
            // Same path as doMakeCall, except the number is dialled through makeCallWithHeader
            // with the two fixed string arguments below.
            return JMVoIPToolkit.instance().getSipCallManager().makeCallWithHeader(mCallNumber,"renlelia-extention","calltypetag=CT_TAG_YJHS");
        }

        reconnectAndTry();

        return true;
    }

    public boolean makeCall(CallNumber callNumber)
    {
        Log.i(TAG, "makeCall");

        // Any earlier timer is dropped first so that only one 12-second timeout is pending per
        // request.
        mMainHandler.removeCallbacks(mTimeOutRunnable);
        mMainHandler.postDelayed(mTimeOutRunnable, 12 * 1000);

        mCallNumber = callNumber;
        mWithHeader = false;
        return doMakeCall();
    }

    public boolean makeCallWithHeader(CallNumber callNumber)
    {
        Log.i(TAG, "makeCallWithHeader");

        mMainHandler.removeCallbacks(mTimeOutRunnable);
        mMainHandler.postDelayed(mTimeOutRunnable, 12 * 1000);

        mCallNumber = callNumber;
        mWithHeader = true;
        return doMakeCallWithHeader();
    }

    private void reconnectAndTry()
    {
        Log.i(TAG, "sip is offline, try reconnect");
        mIsPendingForCall = true;

        JMVoIPToolkit.instance().getSipCallManager().reconnect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CalleeRingingEvent calleeRingingEvent)
    {
        Log.i(TAG, "callee ringing remove timeout runnable");

        removeTimeoutRunnable();
        detach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegStateChangeEvent regStateChangeEvent)
    {
        // Registration results other than code 200, or results that arrive when no call is
        // pending, are ignored; the running timer still decides failure.
        if(regStateChangeEvent.getCode() == 200 && mIsPendingForCall)
        {
            Log.i(TAG, "SIP register success, make pending call");

            mIsPendingForCall = false;
            // After registration the retried call gets a fresh timeout.
            removeTimeoutRunnable();
            mMainHandler.postDelayed(mTimeOutRunnable, 12 * 1000);

            // The pending retry keeps the extra header when the original request used it.
            if(mWithHeader) {
                doMakeCallWithHeader();
            } else {
                doMakeCall();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallConnectedEvent event)
    {
        Log.i(TAG, "call connected, detach task");
        detach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallDisconnectedEvent event)
    {
        // Only REQUEST_TIMEOUT is retried; any other disconnect ends the task without posting
        // CallFailedEvent.
        if(event.getCallState() == CallState.REQUEST_TIMEOUT)
        {
            if(mNumberOfCalls >= MAX_TRY_COUNT) {
                Log.e(TAG, "makeCall timeout");
                detach();

                JMToolkit.instance().postEvent(new CallFailedEvent());
            }
            else
            {
                mNumberOfCalls++;
                reconnectAndTry();
            }
        }
        else
        {
            detach();
        }
    }

    /**
     * True while fewer than two attempts have been counted.
     */
    public boolean stillTrying()
    {
        return mNumberOfCalls < MAX_TRY_COUNT;
    }
}
