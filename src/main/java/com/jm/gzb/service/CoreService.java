/*
 * Exposes an ICommunication binder that another process uses to ask whether the app is alive, in
 * the foreground or on a call, and to push events into it: incoming calls, push-token refresh,
 * urgent and wake-up notices, login conflicts and log-pull requests. Most binder methods first
 * check that the JMToolkit or JMVoIPToolkit managers exist, and either return false or throw
 * IllegalArgumentException when they do not. Events are handed on to BackgroundPresenter, the SIP
 * call manager or the login manager, and some bring MainActivity forward through a PendingIntent.
 * The service keeps no state of its own apart from this binder, which every bind returns.
 */
package com.jm.gzb.service;

import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.jm.gzb.ICommunication;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.notice.ui.ShowNoticeActivity;
import com.jm.gzb.system.ui.activity.SplashActivity;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.cti.entity.SipConfig;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.utils.event.PullLogEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.manager.SipCallManager;

public class CoreService extends Service {
    private static final String TAG = "CoreService";

    /**
     * Calls from another process arrive on binder threads, not the main thread;
     * onUrgentNoticeEvent moves its checks to the main Looper, while the other methods run in
     * place.
     */
    private final ICommunication.Stub mBinder = new ICommunication.Stub() {
        @Override
        public boolean isForeground() throws RemoteException, IllegalArgumentException {
            // A null system manager is taken as the toolkit not being initialised, so the app
            // reports itself as not in the foreground without asking the presenter.
            if(JMToolkit.instance().getSystemManager() == null) return false;
            return BackgroundPresenter.instance().isRunOnForeground();
        }

        @Override
        public boolean isOnCall() throws RemoteException {
            SipCallManager sipCallManager = JMVoIPToolkit.instance().getSipCallManager();
            // Without a call manager the answer is false; otherwise any call state other than IDLE
            // counts as being on a call.
            if(sipCallManager == null) return false;

            return JMVoIPToolkit.instance().getSipCallManager().getCallState() != CallState.IDLE;
        }

        @Override
        public boolean isActive() throws RemoteException {
            //确保gzb app 活着
            return JMToolkit.instance().getSystemManager() != null
                    && JMVoIPToolkit.instance().getSipCallManager() != null;
        }

        @Override
        public void onCallEvent(String callId) throws RemoteException, IllegalArgumentException{
            // Throws like onUrgentNoticeEvent, so the push side starts the app to take the call.
            if(JMVoIPToolkit.instance().getSipCallManager() == null) {
                throw new IllegalArgumentException("onCallEvent:JMVoIPToolkit is not init");
            }
            // An ongoing GSM call takes priority: the call id is not saved and no SIP registration
            // or reconnect is attempted.
            if(JMVoIPToolkit.instance().getSipCallManager().isGsmCallTalking()) {
                Log.e(TAG, "onCallEvent gsm call is talking, do nothing");
                return;
            }

            Log.e(TAG, "onCallEvent callId:" + callId);
            // The id is stored before the SIP work below, so it is recorded even when the config
            // is missing and only an error is logged.
            UserConfigs.saveLastCallId(CoreService.this.getApplicationContext(), callId);
            // With no SIP account added, the saved config is loaded and registered again; with an
            // account already added, a reconnect to the server is enough.
            if(!JMVoIPToolkit.instance().getSipCallManager().isAccAdded()) {
                //重新注册
                SipConfig sipConfig = BackgroundPresenter.instance().loadSipConfig();
                if (sipConfig != null) {
                    BackgroundPresenter.instance().registerSip(sipConfig, false);
                } else {
                    Log.e(TAG, "onCallEvent SIP config is null");
                }
            } else {
                //重新连接SIP 服务器
                JMVoIPToolkit.instance().getSipCallManager().reconnect();
            }
        }

        @Override
        public void updatePushToken() throws RemoteException, IllegalArgumentException {
            try {
                // The timestamp is reset to 0 on every path, before deciding how the token is
                // refreshed.
                UserConfigs.saveUpdatePushTokenTimestamp(CoreService.this, 0);
                // Three cases: online fetches the token now; logged in but offline and in the
                // background raises MainActivity; anything else drops the request.
                if(JMToolkit.instance().getLoginManager().isConnected()) {
                    Log.i(TAG, "updatePushToken：xmpp is online, just get push token");
                    BackgroundPresenter.instance().getPushTokenNew(true);
                } else if(BackgroundPresenter.instance().isLogin()
                            && !BackgroundPresenter.instance().isRunOnForeground()) {
                        Log.i(TAG, "updatePushToken: xmpp is offline, bring activity to top");
                        bringMainActivityToTop();
                } else {
                    Log.e(TAG, "updatePushToken: app is not login, ignore request");
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("onCallEvent:can not reconnect sip:", e);
            }
        }

        @Override
        public void onUrgentNoticeEvent() throws RemoteException, IllegalArgumentException {
            if(JMToolkit.instance().getSystemManager() == null) {
                throw new IllegalArgumentException("onUrgentNoticeEvent:JMToolkit is not init");
            }
            if(JMVoIPToolkit.instance().getSipCallManager() == null) {
                throw new IllegalArgumentException("onUrgentNoticeEvent:JMVoIPToolkit is not init");
            }

            Log.i(TAG, "onUrgentNoticeEvent begin post runnable");
            // The handler is tied to the main Looper, so the call, foreground and
            // ShowNoticeActivity checks run later on the main thread, after this binder call has
            // already returned.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isOnCall = (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null);
                    boolean isOnForeground = BackgroundPresenter.instance().isRunOnForeground();
                    Log.i(TAG, "onUrgentNoticeEvent isOnCall:" + isOnCall + ", isOnForeground:" + isOnForeground);
                    // MainActivity is raised only when there is no current call, the app is in the
                    // background and the notice screen is not showing; a notice that arrives
                    // during a call is not acted on here.
                    if (!isOnCall && !isOnForeground && !ShowNoticeActivity.isShowing()) {
                        //判断showNoticeActivity 是否在前台
                        Log.i(TAG, "onUrgentNoticeEvent:bringMainActivityToTop");
                        bringMainActivityToTop();
                    }
                }
            });
        }

        @Override
        public void onAwakenNoticeEvent() {
            // This method declares no checked exceptions, yet it still throws
            // IllegalArgumentException when the login manager is missing.
            if(JMToolkit.instance().getLoginManager() == null) {
                throw new IllegalArgumentException("onAwakenNoticeEvent:JMToolkit is not init");
            }

            if(BackgroundPresenter.instance().isRunOnForeground()) {
                Log.i(TAG, "onAwakenNoticeEvent app runs on foreground, do nothing");
                return;
            }

            // In the background, never having logged in is handled by a full reLogin and nothing
            // more.
            if(!JMToolkit.instance().getLoginManager().isLoggedInBefore()) {
                //app never logged in, maybe app is recycled
                Log.i(TAG, "onAwakenNoticeEvent app never logged in before, recycled?");
                BackgroundPresenter.instance().reLogin();
                return;
            }

            if(JMToolkit.instance().getLoginManager().isConnected()) {
                Log.i(TAG, "onAwakenNoticeEvent is xmpp connection available? try keep alive");
                // With a live connection, a keep-alive is started and the thread then sleeps 3
                // seconds before the connection state is read again; this blocks the calling
                // thread for that time.
                JMToolkit.instance().getLoginManager().startKeepAlive(false, 5 * 1000);
                try {
                    Thread.sleep(3 * 1000);
                } catch (Exception e) {
                }
            }

            // Reached both after the keep-alive wait and when the connection was already down;
            // only an offline state leads to reconnect.
            if(!JMToolkit.instance().getLoginManager().isConnected()) {
                Log.i(TAG, "onAwakenNoticeEvent xmpp is offline, try reconnect");
                JMToolkit.instance().getLoginManager().reconnect();
            } else {
                Log.i(TAG, "onAwakenNoticeEvent xmpp is online, do nothing");
            }
        }

        @Override
        public void onConflict() throws RemoteException, IllegalArgumentException {
            if(JMToolkit.instance().getLoginManager() == null) {
                throw new IllegalArgumentException("onConflict:JMToolkit is not init");
            }

            //check xmpp is online, if it is, try wait, else logout
            if (JMToolkit.instance().getLoginManager().isConnected()) {
                Log.i(TAG, "the xmpp is online, wait for conflict notification");
            } else {
                Log.i(TAG, "app is offline while push service receiving conflict event, logout");
                // When offline, a ConnectionEvent carrying the NETWORK_ERR_CONFLICT code is built
                // here and passed straight to BackgroundPresenter.onEvent.
                ConnectionEvent connectionEvent = new ConnectionEvent();
                connectionEvent.setCode(JMErrorCode.NETWORK_ERR_CONFLICT.getValue());
                BackgroundPresenter.instance().onEvent(connectionEvent);
            }
        }

        @Override
        public void onBlackBoxEvent(String uploadDir) throws RemoteException, IllegalArgumentException {
            Log.i(TAG, "onBlackBoxEvent");
            // The upload directory becomes the event URL and is posted through
            // JMToolkit.postEvent; no initialisation check is made first.
            PullLogEvent event = new PullLogEvent();
            event.setUrl(uploadDir);
            JMToolkit.instance().postEvent(event);
        }

        // Sends a PendingIntent for MainActivity at once; FLAG_ACTIVITY_SINGLE_TOP reuses the
        // activity if it is already on top, and a matching existing PendingIntent with request
        // code 0 is reused. Failures when sending are only logged.
        private void bringMainActivityToTop() {
            Log.i(TAG, "bringMainActivityToTop");

            //create a new intent to bring MainActivity to foreground
            Intent intent=new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent=PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            try {
                pendingIntent.send();
            } catch(Throwable th) {
                Log.e(TAG, "CAN NOT BRING MAIN ACRIVITY TO TOP:" + th);
            }
        }

        // Returns a PendingIntent for SplashActivity whose back stack is built from its declared
        // parent activities; FLAG_UPDATE_CURRENT makes repeated calls with request code 0 update
        // the same PendingIntent.
        public PendingIntent getIncomingCallIntentByNotification(){
            Log.e(TAG, "getIncomingCallIntentByNotification");
            // Creates an Intent for the Activity
            Intent notifyIntent = new Intent(getApplicationContext(), SplashActivity.class);

            // Creates the PendingIntent
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

            // Adds the Intent together with its parent back stack
            stackBuilder.addNextIntentWithParentStack(notifyIntent);

            PendingIntent notifyPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            return notifyPendingIntent;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "onTaskRemoved");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service for start requests after
        // the process is killed; the service is reached through onBind.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Every client receives the same binder instance.
        return mBinder;
    }
}
