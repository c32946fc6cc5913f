/*
 * Receives push events from the push toolkit and turns them into local actions: message
 * notifications, badge counts, sound and vibration, and calls into the app's core service.
 * initialize binds CoreService, and the connection callback stores the ICommunication proxy that
 * the call, notice, offline, token and black-box handlers forward to. Most of these handlers open
 * the app's entry activity when that call fails. A message push is shown only when the app is in
 * the background or the screen is locked, and per-sender timestamps in mSessionsMap drop pushes
 * older than the last one shown. shutdown unbinds the same connection.
 */
package com.jm.gzb.service.push;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renlelia.gzb.logger.Log;
import com.jm.gzb.ICommunication;
import com.jm.gzb.R;
import com.jm.gzb.service.CoreService;
import com.jm.gzb.utils.GzbAlertUtil;
import com.jm.pushtoolkit.entity.PushContent;
import com.jm.pushtoolkit.entity.Sound;
import com.jm.pushtoolkit.handler.AbstractPushHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushMessageHandler extends AbstractPushHandler {
    private static final String TAG = "PushMessageHandler";

    /**
     * Null until onServiceConnected runs and again after a disconnect. Calls on it then throw
     * NullPointerException, which every caller here catches.
     */
    private ICommunication mCommunication;
    /**
     * Maps each sender id to the timestamp of the last push notified for that sender. Entries are
     * only added or overwritten, never removed.
     */
    private Map<String, Long> mSessionsMap = new ConcurrentHashMap<>();

    public PushMessageHandler(String name) {
        super(name);
    }

    @Override
    public void initialize() {
        bindService();
    }

    @Override
    public void shutdown() {
        // Unbinds the connection that initialize passed to bindService.
        if (mConnection != null) {
            Log.d(TAG, "unbindService: ");
            getPushCore().getContext().unbindService(mConnection);
        }
    }

    /**
     * Turns on the screen if it is off. The keyguard is disabled around the wake, a wake lock with
     * ACQUIRE_CAUSES_WAKEUP is acquired and released straight away, and then the keyguard is
     * re-enabled. Any failure is logged.
     */
    private void wakeUpAndUnlock(Context context) {
        try {
            //获取键盘锁管理器对象
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            //得到键盘锁对象
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
            //禁用显示键盘锁定
            kl.disableKeyguard();
            //获取电源管理器对象
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean screen;
            // isInteractive is used from API 20 on, and isScreenOn on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                screen = pm.isInteractive();
            } else {
                screen = pm.isScreenOn();
            }
            if (!screen) {
                //获取PowerManager.WakeLock对象，后面的参数|表示同时传入两个值，最后的是调试用的Tag
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
                //点亮屏幕
                wl.acquire();
                //释放
                wl.release();
            }
            kl.reenableKeyguard();
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT WAKE UP AN UNLOCK:" + e);
        }
    }

    @Override
    public void handleNotification(String alert, int badge, String senderId, String senderType,
                                   String senderName, String senderCustomId, String msgId, String sound,
                                   long timestamp) {
        // The title is always the app name rather than the sender, and the sender id becomes the
        // tag, so there is one notification per sender.
        Bundle bundle = new Bundle();
        bundle.putString(GzbNotificationService.EXTRA_CHAT_WITH_NAME,
                getPushCore().getContext().getResources().getString(R.string.workbal));
        bundle.putString(GzbNotificationService.EXTRA_LAST_MESSAGE_CONTENT, alert);
        bundle.putString(GzbNotificationService.EXTRA_NOTIFICATION_TAG, senderId);
        // Badge count stored as a string. GzbNotificationService does not read it.
        bundle.putString(GzbNotificationService.EXTRA_MESSAGE_COUNT,String.valueOf(badge));
        // The launcher badge is set through ShortcutBadger on all makers except Xiaomi.
        if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            try {
                ShortcutBadger.applyCount(getPushCore().getContext(), badge);
            } catch (Exception e) {
                Log.e(TAG, "can not parse badge:" + badge + ", error:" + e);
            }
        }
        // If parsing throws, userData keeps the PushUserExtra defaults: main activity set, sound
        // and vibration on.
        String extra = getPushCore().getUserExtra();
        PushUserExtra userData = new PushUserExtra();
        try {
            userData = JSON.parseObject(extra, PushUserExtra.class);
        } catch (Exception e) {
            Log.e(TAG, "can not parse user extra:" + e);
        }
        boolean isForeGround = false;
        boolean isOnCall = false;
        boolean isRing = true;
        // If the service is unbound, isForeground throws before anything else in this block runs.
        // isForeGround and isOnCall then stay false and no launch class is set, so the push is
        // treated as a background one that opens the launcher activity.
        try {
            boolean foreground = mCommunication.isForeground();
            isOnCall = mCommunication.isOnCall();
            bundle.putString(GzbNotificationService.EXTRA_LAUNCH_CLASS_NAME, userData.getMainActivityClassName());
            isForeGround = foreground;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty alert still updates the badge but plays and shows nothing.
        if (TextUtils.isEmpty(alert)) {
            return;
        }

        // No ringing when the push has no sound or the NONE sound, or while a call is in progress.
        // Otherwise the user's sound and vibration settings decide.
        if (TextUtils.isEmpty(sound) || Sound.NONE.getName().equals(sound)) {
            isRing = false;
        } else if (isOnCall) {
            isRing = false;
        }
        if (isRing) {
            if (userData.isNewMessageHasSound()) {
                GzbAlertUtil.playNewMsgRingtone(getPushCore().getContext());
            }
            if (userData.isNewMessageHasVibrate()) {
                GzbAlertUtil.playNewMsgVibrate(getPushCore().getContext());
            }
        }

        KeyguardManager mKeyguardManager = (KeyguardManager) getPushCore().getContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguard = mKeyguardManager.inKeyguardRestrictedInputMode(); // 锁屏状态
        // Notifies only when the app is in the background or the keyguard is showing.
        if (!isForeGround || isKeyguard) {
            // 忽略比该会话已通知消息更旧的消息
            if (mSessionsMap.get(senderId) != null && (mSessionsMap.get(senderId) > timestamp)) {
                Log.w(TAG, "the new msg timestamp:" + timestamp + " < the old one:" + mSessionsMap.get(senderId));
                return;
            } else {
                // Equal timestamps pass. For example, if 1000 is stored, a push at 999 is dropped,
                // while pushes at 1000 or 1001 are shown and stored.
                mSessionsMap.put(senderId, timestamp);
            }
            // Posts the notification first, then wakes the screen.
            GzbNotificationService.startActionPushNotification(getPushCore().getContext(), bundle);
            wakeUpAndUnlock(getPushCore().getContext());
        }
    }

    @Override
    public void handleClearNotification(List<PushContent.Message.ExtraItem> items) {
        // With items, each sender's notification is cancelled by tag. With a null or empty list,
        // the badge is reset (except on Xiaomi) and all notifications are cleared.
        if (items != null && items.size() > 0) {
            for (PushContent.Message.ExtraItem extraItem : items) {
                GzbNotificationService.cancelNotification(getPushCore().getContext(), extraItem.getFromId(),
                        GzbNotificationService.NOTIFICATION_ID_REMIND_NEW_MESSAGE);
            }
        } else {
            if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                ShortcutBadger.applyCount(getPushCore().getContext(), 0);
            }
            GzbNotificationService.cancelActionPushNotification(getPushCore().getContext());
        }
    }

    @Override
    public void handleCallEvent(String callId, String callerId, String callerType) {
        // A partial wake lock with a 30 s timeout keeps the CPU running while the service handles
        // the call. It is not released here and expires when the timeout ends.
        PowerManager.WakeLock callEventWakeLock = ((PowerManager) getPushCore().getContext()
                .getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "callEventWakeLock");
        callEventWakeLock.acquire(30000);
        try {
            Log.d(TAG, "call event start");
            mCommunication.onCallEvent(callId);
            Log.d(TAG, "call event end");
        } catch (Exception ex) {
            Log.e(TAG, "onMessage " + ex);
            // Any failure, including an unbound service, opens the launcher activity with
            // IS_LOGOUT false.
            gotoSplashActivity(getPushCore().getContext(), false);
        }
    }

    @Override
    public void handleUrgentNoticeEvent() {
        // Same wake lock and fallback pattern as handleCallEvent, applied to the urgent notice.
        PowerManager.WakeLock callEventWakeLock = ((PowerManager) getPushCore().getContext()
                .getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "callEventWakeLock");
        callEventWakeLock.acquire(30000);
        try {
            Log.d(TAG, "urgent notice event start");
            mCommunication.onUrgentNoticeEvent();
            Log.d(TAG, "urgent notice event end");
        } catch (Exception ex) {
            Log.e(TAG, "onMessage " + ex);
            gotoSplashActivity(getPushCore().getContext(), false);
        }
    }

    @Override
    public void handleAwakenNoticeEvent() {
        // Same wake lock and fallback pattern, applied to the awaken notice.
        PowerManager.WakeLock awakenNoticeEventWakeLock = ((PowerManager) getPushCore().getContext()
                .getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "handleAwakenNoticeEvent");
        awakenNoticeEventWakeLock.acquire(30000);
        try {
            Log.d(TAG, "handleAwakenNoticeEvent start");
            mCommunication.onAwakenNoticeEvent();
            Log.d(TAG, "handleAwakenNoticeEvent end");
        } catch (Exception ex) {
            Log.e(TAG, "onMessage " + ex);
            gotoSplashActivity(getPushCore().getContext(), false);
        }
    }

    @Override
    public void handleOffline(String alert, String senderId, String senderType, String sound, long timestamp) {
        // A RemoteException or a missing service opens the launcher with IS_LOGOUT true. Other
        // exceptions are only logged.
        try {
            mCommunication.onConflict();
        } catch (RemoteException | NullPointerException ex) {
            gotoSplashActivity(getPushCore().getContext(), true);
        } catch (Exception e) {
            Log.e(TAG, " can not process logout event." + e);
        }
    }

    @Override
    public void handlePushTokenInvalid() {
        try {
            // Same handling as handleOffline, except the launcher opens with IS_LOGOUT false.
            mCommunication.updatePushToken();
        } catch (RemoteException | NullPointerException ex) {
            gotoSplashActivity(getPushCore().getContext(), false);
        } catch (Exception e) {
            Log.e(TAG, " can not process push token invalid event." + e);
        }
    }

    @Override
    public void handleBlackBoxEvent(String uploadDir) {
        try {
            // Failures are only logged, with no fallback launch.
            mCommunication.onBlackBoxEvent(uploadDir);
        }  catch (Exception e) {
            Log.e(TAG, " can not process handleBlackBoxEvent event." + e);
        }
    }

    /**
     * BIND_AUTO_CREATE creates CoreService if it is not running. The binder arrives
     * asynchronously, so mCommunication stays null until onServiceConnected runs.
     */
    private void bindService() {
        try {
            Log.i(TAG, "Bind CoreService");
            Intent intent = new Intent(getPushCore().getContext(), CoreService.class);
            getPushCore().getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "can not bindService:" + e);
        }
    }

    /**
     * Initialized at construction, so it already exists when initialize and shutdown use it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mCommunication = ICommunication.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected");
            mCommunication = null;
        }

    };

    /**
     * Builds the launch intent with the isLogout flag as IS_LOGOUT, wraps it in a PendingIntent
     * with request code 0, and sends it at once so the activity starts from a context that is not
     * an activity. Send failures are logged.
     */
    private static void gotoSplashActivity(Context context, boolean isLogout) {
        String pckName = context.getApplicationContext().getPackageName();
        Intent resultIntent = context.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(pckName);
        resultIntent.putExtra("IS_LOGOUT", isLogout);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
        try {
            pendingIntent.send();
        } catch (Throwable ex) {
            ex.printStackTrace();
            Log.e(TAG, "err on send pending intent " + ex);
        }
    }
}
