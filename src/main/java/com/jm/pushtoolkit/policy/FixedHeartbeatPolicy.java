/*
 * Keeps a push connection alive with a fixed four-minute heartbeat. On connect it arms a wake-up
 * alarm; when a later command arrives after the stored deadline and the connection is up, it posts
 * a probe onto its own handler thread. The probe sends a ping and waits up to two seconds for any
 * server message, which a handler registered in start signals through a shared ConditionVariable.
 * Success re-arms the alarm; two failed tries report the connection as unavailable. start must run
 * before any command is handled, because that is where the handler thread is created.
 */
package com.jm.pushtoolkit.policy;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import com.renlelia.gzb.logger.Log;
import com.jm.pushtoolkit.PushService;
import com.jm.pushtoolkit.entity.PushContent;
import com.jm.pushtoolkit.handler.AbstractPushHandler;
import com.jm.pushtoolkit.utils.AlarmManagerCompat;

import java.util.List;

public class FixedHeartbeatPolicy implements IKeepAlivePolicy {
    private static final String TAG = "FixedHeartbeatPolicy";

    /**
     * 4 * 60 * 1000 = 240000 milliseconds, four minutes.
     */
    private static final int WAKEUP_INTERVAL = 4 * 60 * 1000;
    private PushService mPushCore;
    private ConditionVariable mCondition = new ConditionVariable();
    private Handler mHandler;
    /**
     * Volatile because it is written on the probe thread and on the caller of onConnected, and
     * read on whichever thread delivers commands.
     */
    private volatile long mNextHeartbeatTime;
    private PingRunnable mPingRunnable = new PingRunnable();

    public FixedHeartbeatPolicy(PushService core) {
        mPushCore = core;
    }

    private void execPing() {
        // The flag skips a new probe while one is running; removeCallbacks drops any probe still
        // waiting in the queue, so at most one is ever pending.
        if (!mPingRunnable.isProbing()) {
            mHandler.removeCallbacks(mPingRunnable);
            mHandler.post(mPingRunnable);
        }
    }

    private void setupHeartbeatAlarm(Context context) {
        final Intent intent = new Intent();
        intent.setAction("com.wake.push");
        // The same action and request code as in cancelHeartbeatAlarm, so both build a matching
        // PendingIntent and cancel finds this alarm.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2222, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Wall-clock deadline; a call at time T gives T + 240000.
        final long triggerTime = System.currentTimeMillis() + WAKEUP_INTERVAL;
        final int alarmType = 0;

        // Cancelling first leaves only one heartbeat alarm pending. The deadline is stored before
        // the alarm is set, so a command that fires with the alarm already sees the new value.
        AlarmManagerCompat.from(context).cancel(pendingIntent);
        mNextHeartbeatTime = triggerTime;
        AlarmManagerCompat.from(context).setAlarm(alarmType, triggerTime, pendingIntent);
        Log.i(TAG, "setup heartbeat alarm, next trigger time:" + mNextHeartbeatTime);
    }

    private void cancelHeartbeatAlarm(Context context) {
        final Intent intent = new Intent();
        intent.setAction("com.wake.push");
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2222, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManagerCompat.from(context).cancel(pendingIntent);
    }

    @Override
    public void start() {
        Log.i(TAG, "start fixed heartbeat policy");
        // The null check makes repeated start calls reuse the first thread and avoid registering a
        // second handler.
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("FixedHeartbeatPolicy Thread");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());

            // any message from the server counts as a successful ping
            mPushCore.registerHandler(new AbstractPushHandler("FixedHeartbeatPolicyHandler") {
                @Override
                public void initialize() {

                }

                @Override
                public void shutdown() {

                }

                @Override
                public void handleNotification(String alert, int badge, String senderId, String senderType, String senderName, String senderCustomId, String msgId, String sound, long timestamp) {
                    mCondition.open();
                }

                @Override
                public void handleClearNotification(List<PushContent.Message.ExtraItem> items) {
                    mCondition.open();
                }

                @Override
                public void handleCallEvent(String callId, String callerId, String callerType) {
                    mCondition.open();
                }

                @Override
                public void handleUrgentNoticeEvent() {
                    mCondition.open();
                }

                @Override
                public void handleAwakenNoticeEvent() {
                    mCondition.open();
                }

                @Override
                public void handlePong() {
                    mCondition.open();
                }

                @Override
                public void handleOffline(String alert, String senderId, String senderType, String sound, long timestamp) {
                    mCondition.open();
                }
            });
        }
    }

    @Override
    public void stop() {
        Log.i(TAG, "stop fixed heartbeat policy");
        // Only the alarm is cancelled; the handler thread and the registered handler stay, so a
        // later start reuses them.
        cancelHeartbeatAlarm(mPushCore.getContext());
    }

    @Override
    public void onReceiveCommand(Intent intent) {
        // Commands before the deadline are ignored: with the alarm set at T for T + 240000, a
        // command at T + 100000 sends no ping.
        if (mPushCore.isConnected() && System.currentTimeMillis() >= mNextHeartbeatTime) {
            execPing();
        }
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "onConnected, start ping");
        // A new connection waits a full interval before its first ping instead of pinging at once.
        setupHeartbeatAlarm(mPushCore.getContext());
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected, stop keep alive");
    }

    private class PingRunnable implements Runnable {
        private volatile boolean isProbing;

        public boolean isProbing() {
            return isProbing;
        }

        @Override
        public void run() {
            isProbing = true;
            int i = 0;
            for (; i < 2; i++) {
                Log.i(TAG, "try ping count:" + i);
                // Closing before each send means only a message that arrives after this ping can
                // open the condition.
                mCondition.close();
                mPushCore.sendPing();
                // block returns true if the condition opened within 2000 ms, so the worst case
                // over both tries is about four seconds.
                if (mCondition.block(2000)) {
                    Log.i(TAG, "ping successed");
                    // A reply pushes the next heartbeat deadline four minutes past now.
                    setupHeartbeatAlarm(mPushCore.getContext());
                    break;
                }
            }
            isProbing = false;
            // i reaches 2 only when neither try broke out of the loop; a success leaves it at 0 or
            // 1. isProbing is already cleared, so the failure report can lead to a new probe.
            if (i == 2) {
                Log.e(TAG, "ping failed");
                mPushCore.onConnectionUnavailable();
            }
        }
    }
}
