/*
 * Acts as a process-wide singleton that reacts to app lifecycle, connectivity and toolkit events
 * to keep login, SIP registration, push tokens, incoming-call UI and location reporting in step.
 * initialize() stores the application context and registers the object with ProcessLifecycleOwner,
 * with both toolkits' listeners and with a connectivity receiver, and it may schedule an automatic
 * re-login; shutdown() undoes these registrations. A LOGIN_SUCCESS ConnectionEvent starts the
 * setup chain: push token and strategy, SIP config and registration, push service start,
 * subscription fetch and file token. Foreground and background transitions toggle keep-alive,
 * auto-reconnect and a delayed SIP unregister, and mMainHandler runs the delayed and repeating
 * work on the main thread. Flags such as mLoggedIn, mRunsOnForeground and mPushTokenFetched, and
 * the subscriptionEvents list, are read across these paths, so a change in one handler affects the
 * others.
 */
package com.jm.gzb.main.presenter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvitec.utils.NetworkUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.ConnectingActivity;
import com.jm.gzb.account.ui.activity.LoginPasswordActivity;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.call.utils.CallOutTask;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.contact.ui.activity.ApplySyncLocalContactsActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.model.SetCallTipEvent;
import com.jm.gzb.notice.ui.ShowNoticeActivity;
import com.jm.gzb.service.ForegroundService;
import com.jm.gzb.service.LocationService;
import com.jm.gzb.service.push.GzbNotificationService;
import com.jm.gzb.service.push.PushUserExtra;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.system.ui.activity.SplashActivity;
import com.jm.gzb.ui.view.FloatWindowManager;
import com.jm.gzb.utils.DeviceIdUtil;
import com.jm.gzb.utils.GzbAlertUtil;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.HtmlTools;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.pushtoolkit.JMPushToolkit;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;
import com.jm.toolkit.manager.JSONRPC.entity.GetNodeServerResponse;
import com.jm.toolkit.manager.callback.entity.SubscriptionEvent;
import com.jm.toolkit.manager.callback.event.AddSubscriptionEvent;
import com.jm.toolkit.manager.callback.event.DeleteSubscriptionEvent;
import com.jm.toolkit.manager.calllist.entity.CallDetailRecord;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.cti.entity.SipConfig;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.localcontacts.event.ApplySyncContactsEvent;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.misc.entity.ExtendedUserInfo;
import com.jm.toolkit.manager.notice.event.ConfirmNoticeEvent;
import com.jm.toolkit.manager.notice.event.ReceiveNoticeEvent;
import com.jm.toolkit.manager.notice.event.UpdateNoticeEvent;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;
import com.jm.toolkit.manager.privacy.entity.NewPackStrategy;
import com.jm.toolkit.manager.privacy.entity.NewSetPacketStrategyResponse;
import com.jm.toolkit.manager.privacy.entity.PacketStrategy;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.utils.event.PullLogEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.event.NetworkErrorEvent;
import com.jm.voiptoolkit.event.RegStateChangeEvent;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 事件全局处理类
 */
public class BackgroundPresenter implements LifecycleObserver {
    private static final String TAG = "BackgroundPresenter";

    /**
     * Created lazily by instance() and kept for the life of the process; initialize() and
     * shutdown() register and unregister this same reference as the lifecycle observer and event
     * listener.
     */
    private static BackgroundPresenter _presenter;
    /**
     * Set by initialize() and cleared by shutdown(). A non-null value marks the presenter as
     * initialized: initialize() refuses to run twice, and reLogin() and onLogout() return early
     * when it is null.
     */
    private Context mAppContext;
    /**
     * Becomes true on LOGIN_SUCCESS or LOGIN_ERR_OFFLINE_MODE and false only in onLogout(). The
     * lifecycle callbacks and the network receiver skip all SIP and connection work while it is
     * false.
     */
    private boolean mLoggedIn;
    private NetworkChangeReceiver mNetworkChangedReceiver;
    /**
     * Follows the ProcessLifecycleOwner ON_START and ON_STOP callbacks. It decides whether SIP is
     * unregistered, whether incoming calls pull the UI forward and whether repeating call
     * notifications are shown.
     */
    private boolean mRunsOnForeground;
    /**
     * Created on the first PullLogEvent. onLogout() only clears its backup URL when it already
     * exists, so a user who never received a log pull leaves it null.
     */
    private UploadLogPresenter mUploadLogPresenter;

    /**
     * Starts false, so no report is made until setNeedReportEvent(true) is called, for example
     * from onLogout(). The LOGIN_SUCCESS branch reports once and then clears it.
     */
    private boolean mNeedReportEvent; //设置标志位用于在登陆状态第一次变更成功才去上报 app.start事件

    /**
     * Message code for the delayed setPacketProtocol() call. getPushTokenNew() removes pending
     * messages with this code first, so when logins arrive close together only the newest token
     * request reaches the server.
     */
    private final int PUSH_KEY_WHAT = 10001;
    /**
     * True once the server has accepted a push token, either through setPushStrategy or through
     * the queryPushToken fallback. While it is true, going to the background stops keep-alive and
     * auto-reconnect, and the network receiver skips reconnecting in the background. onLogout()
     * resets it.
     */
    private boolean mPushTokenFetched;

    /**
     * Counts successful media-stream re-initialisations during the current call. It is capped at 3
     * in the NetworkErrorEvent handler and reset to 0 when a call connects or disconnects.
     */
    private int mReInitStreamCounter;

    /**
     * Holds the self-reposting notification runnable created by buildIncomingCallNotification().
     * removeInComingCallNotification() cancels it and sets it back to null.
     */
    private Runnable mInCommingCallRunnable;

    /**
     * Set from outside through setIgnoreIncomingCallEvent(), and cleared on every move to the
     * foreground or the background, so it only holds for the current visibility period.
     */
    boolean mIsIgnoreIncomingCallEvent;//是否要忽略INCOMING_CALL Event

    /**
     * Bound to the main looper, so every posted runnable and message here runs on the UI thread.
     * handleMessage() only handles PUSH_KEY_WHAT: msg.obj carries a vendor token object or null,
     * and arg1 == 1 becomes the refresh flag.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PUSH_KEY_WHAT) {
                setPacketProtocol(msg.obj, msg.arg1 == 1 ? true : false);
            }
        }
    };

    /**
     * Last seen network type name. Both the connectivity receiver and checkNetworkRunnable write
     * it, and comparing against it is how the one-minute poll detects a network switch.
     */
    private String lastNetworkType;

    /**
     * One shared instance that is reconfigured before each post. Keeping a single reference lets
     * removeCallbacks() in other methods cancel exactly the pending start.
     */
    private StartLocationServiceRunnable startLocationServiceRunnable = new StartLocationServiceRunnable();

    /**
     * Shared so a stop posted with a 500 ms delay can be cancelled by removeCallbacks() when a
     * start arrives first. Its appId is set just before each post.
     */
    private StopLocationServiceRunnable stopLocationServiceRunnable = new StopLocationServiceRunnable();

    /**
     * The most recent ConnectionEvent of any code. It stays null until the first event arrives.
     */
    private ConnectionEvent connectionEvent;

    /**
     * Keeps SIP alive during a call: it fires every 180000 ms (3 minutes), calls keepAlive() and
     * reschedules itself only while a current call exists, so the chain ends on its own once the
     * call is gone. CallConnectedEvent starts it and CallDisconnectedEvent cancels it.
     */
    private Runnable mVoIPKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call != null) {
                Log.w(TAG, "keep alive sip while in call");
                JMVoIPToolkit.instance().getSipCallManager().keepAlive();

                // Removing before posting keeps a single chain, even if this runnable and
                // CallConnectedEvent both scheduled it.
                mMainHandler.removeCallbacks(mVoIPKeepAliveRunnable);
                mMainHandler.postDelayed(mVoIPKeepAliveRunnable, 60 * 3 * 1000);
            }
        }
    };

    /**
     * Scheduled 30 s after moving to the background, or after a 200 registration while in the
     * background. It unregisters SIP only if the app is still in the background and no call
     * exists; with an active call it retries every 30 s until the call ends.
     */
    private Runnable mVoIPUnRegisterRunnable = new Runnable() {
        @Override
        public void run() {
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call == null) {
                if (!mRunsOnForeground) {
                    Log.i(TAG, "app runs on background over than 30s, just unregister sip");
                    JMVoIPToolkit.instance().getSipCallManager().unregister();
                }
            } else {
                Log.i(TAG, "the call is active, unregister sip in next 30s");
                mMainHandler.postDelayed(mVoIPUnRegisterRunnable, 30 * 1000);
            }
        }
    };

    /**
     * Posted 10 s after initialize() when the saved re-login flag is set. Any ConnectionEvent
     * cancels it, so it only runs if the toolkit reports nothing within that window.
     */
    private Runnable reLoginRunnable = new Runnable() {
        @Override
        public void run() {
            reLogin();
        }
    };

    /**
     * Callback subscriptions named "location" or networkSwitchLocation, added by
     * AddSubscriptionEvent and removed by DeleteSubscriptionEvent. When it becomes empty after a
     * removal, the saved re-login flag is cleared.
     */
    private List<SubscriptionEvent> subscriptionEvents = new ArrayList<>();

    /**
     * Polls once a minute while at least one networkSwitchLocation subscription exists. It
     * compares the active network type with lastNetworkType and starts the location job on a
     * change; for example, "WIFI" followed by "MOBILE" triggers performLocationJob() and then
     * stores "MOBILE".
     */
    private Runnable checkNetworkRunnable = new Runnable() {
        @Override
        public void run() {
            boolean hasNetworkSwitchEvent = false;
            // The flag ends true if any entry matches, because the loop stops at the first match.
            for (SubscriptionEvent event : subscriptionEvents) {
                hasNetworkSwitchEvent = TextUtils.equals(networkSwitchEventName(), event.getName());
                if (hasNetworkSwitchEvent) {
                    break;
                }
            }
            if (hasNetworkSwitchEvent && mAppContext != null) {

                // The next run is scheduled before the check. When no matching subscription is
                // left or the context has been cleared, the else branch does not repost, and
                // polling stops.
                mMainHandler.postDelayed(this, 60 * 1000);

                ConnectivityManager conn = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = conn.getActiveNetworkInfo();
                String networkType;
                if (net != null) {
                    networkType = net.getTypeName();
                } else {
                    // When there is no active network, this fallback text is compared like a real
                    // type name, so losing the network also counts as a switch.
                    networkType = "未知网络类型";
                }
                boolean isEquals = TextUtils.equals(lastNetworkType, networkType);
                Log.d(TAG, "check network type is equals-->" + isEquals + " lastNetworkType-> " + lastNetworkType + " networkType-> " + networkType);
                if (!isEquals) {
                    performLocationJob();
                }
                // On the first run lastNetworkType may still be null, and TextUtils.equals(null,
                // "WIFI") is false, so the location job runs unless the receiver has already set
                // the value.
                lastNetworkType = networkType;
            } else {
                Log.d(TAG, "no necessary to check net work type because" + " hasNetworkSwitchEvent-->" + hasNetworkSwitchEvent + " mAppContext = null --> " + (mAppContext == null));
            }
        }
    };

    /**
     * Lazy creation with no locking; the fields below rely on the one object this returns.
     */
    public static BackgroundPresenter instance() {
        if (_presenter == null) {
            _presenter = new BackgroundPresenter();
        }
        return _presenter;
    }

    /**
     * Must run once with any Context; the application context is kept so that no activity is held.
     * The observer and listeners are registered as _presenter, which is this same object when
     * reached through instance(). A second call is ignored until shutdown() clears mAppContext.
     */
    public void initialize(Context context) {
        if (null != mAppContext) {
            Log.w(TAG, "the presenter has been initialized");
            return;
        }
        Log.i(TAG, "initialize");

        // The user id is taken from the toolkit's current JID before anything else runs, so later
        // UserConfigs reads and writes use this user.
        UserConfigs.setUserId(JMToolkit.instance().getSystemManager().getMyJid());
        mAppContext = context.getApplicationContext();

        // ProcessLifecycleOwner reports visibility for the whole process, so onMoveToForeground()
        // and onMoveToBackground() fire when the first activity starts and after the last one
        // stops, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(_presenter);//just like onPause/onResume

        // The @Subscribe onEvent methods below only receive VoIP and toolkit events after these
        // two registrations; shutdown() removes both.
        JMVoIPToolkit.instance().registerListener(this);//注册事件监听
        JMToolkit.instance().registerListener(this);//注册事件监听

        setupNetworkChangeReceiver();

        // This flag is set when a location or network-switch subscription arrives and is cleared
        // when none remain, so the delayed re-login only happens for users with active
        // subscriptions.
        boolean isReLogin = LocalConfigs.getIsNeedReLogin(mAppContext);

        Log.d(TAG, "isNeedReLogin-->" + isReLogin);
        if (isReLogin) {
            mMainHandler.postDelayed(reLoginRunnable, 10 * 1000);
        }
    }

    @NotNull
    private String networkSwitchEventName() {
        return "networkSwitchLocation";
    }

    /**
     * Returns null before the first ConnectionEvent; otherwise it returns the last event, whether
     * it was a success or an error.
     */
    public ConnectionEvent getCurrentConnectionEvent() {
        return connectionEvent;
    }

    /**
     * 重新登录
     */
    public void reLogin() {
        // Called from reLoginRunnable, which may fire after shutdown(), so a null context makes it
        // a no-op.
        if (mAppContext == null) {
            return;
        }
        Log.d(TAG, "reLogin");
        String accUid = LocalConfigs.getUserAccount(mAppContext);
        String accPasswd = LocalConfigs.getUserPassword(mAppContext);
        String accMobile = LocalConfigs.getUserMobileAccount(mAppContext);
        String accAuthCode = LocalConfigs.getAuthCodeTicket(mAppContext);

        boolean isAutoLogin = LocalConfigs.isAutoLogin(mAppContext);
        // The server address comes from the saved corp info JSON. Any exception during parsing,
        // including a missing domain, is caught below and the login is skipped.
        if (isAutoLogin) {
            try {
                String corpInfo = LocalConfigs.getCorpInfo(mAppContext);
                GetDomainResponse domain = JSON.parseObject(corpInfo, GetDomainResponse.class);
                boolean hasInnerPart = false;
                boolean hasOuterPart = false;

                // A side counts only with a non-empty IP and a positive port. For example, an
                // empty inner IP and an outer IP with port 5222 leaves only the outer side, and
                // the login still proceeds.
                if (!TextUtils.isEmpty(domain.getInnerIp()) && domain.getInnerPort() > 0) {
                    hasInnerPart = true;
                }
                if (!TextUtils.isEmpty(domain.getOuterIp()) && domain.getOuterPort() > 0) {
                    hasOuterPart = true;
                }
                if (!hasInnerPart && !hasOuterPart) {
                    Log.e(TAG, "reLogin no available address");
                    return;
                }
                JMToolkit.instance().getLoginManager().setServerAddress(
                        domain.getInnerIp(), domain.getInnerPort(),
                        domain.getOuterIp(), domain.getOuterPort());

                // Falls back to the mobile account and the saved auth-code ticket when either the
                // account or the password is empty; onLogout() clears the password, which leads to
                // this path later.
                if (TextUtils.isEmpty(accUid) || TextUtils.isEmpty(accPasswd)) {
                    accUid = accMobile;
                    accPasswd = accAuthCode;
                }
                JMToolkit.instance().getLoginManager().login(accUid, accPasswd);
            } catch (Exception e) {
                Log.e(TAG, "reLogin CAN NOT LOAD Domain info:" + e);
            }
        } else {
            Log.w(TAG, "reLogin not allow auto login");
        }
    }

    /**
     * Undoes initialize(): it unregisters the observer, listeners and receiver, then clears the
     * context so initialize() can run again. Callbacks already posted to mMainHandler are not
     * removed here.
     */
    public void shutdown() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(_presenter);
        JMVoIPToolkit.instance().unregisterListener(_presenter);
        JMToolkit.instance().unregisterListener(_presenter);
        shutdownReceiver();
        mAppContext = null;
    }

    /**
     * Local clean-up after a session ends, reached from a ConnectionEvent error when the user was
     * logged in. Re-login and auto-login are disabled, credentials are cleared, the login screen
     * is opened, push is stopped, any running location service is stopped and cached org info is
     * dropped.
     */
    public void onLogout() {
        if (mAppContext == null) {
            Log.e(TAG, "not login yet");
            return;
        }
        LocalConfigs.setIsNeedReLogin(mAppContext, false);

        // The empty exception makes the log record the stack of whoever triggered the logout.
        Log.i(TAG, "onLogout", new Exception(""));
        // The mLoggedIn check means SIP is unregistered and the upload URL reset only once, even
        // if onLogout() is reached again.
        if (mLoggedIn) {
            mLoggedIn = false;
            unregisterSip();
            if (null != mUploadLogPresenter) {
                mUploadLogPresenter.setBackupUploadLogUrl("");
            }
        }
        mPushTokenFetched = false;
        // Re-arms the one-time app.start report for the next successful login.
        instance().setNeedReportEvent(true);
        LocalConfigs.saveAutoLogin(mAppContext, false);
        LocalConfigs.saveUserPassword(mAppContext, "");
        LocalConfigs.saveAuthCodeTicket(mAppContext, "");

        LoginPasswordActivity.startLoginActivity(mAppContext);
        JMPushToolkit.instance().stop(mAppContext);
        //关闭位置服务
        if (LocationService.isRunning) {
            LocationService.stopService(mAppContext, "");
        }
        CompositeInfoController.getInstance().clearCacheInfo();
    }

    public void setNeedReportEvent(boolean needReportEvent) {
        Log.i(TAG, "setNeedReportEvent:" + needReportEvent);
        mNeedReportEvent = needReportEvent;
    }

    /**
     * Asks the server to stop pushing to this device before logging out. With
     * push.external.enabled it sends a NewPackStrategy whose common part is active but disabled;
     * otherwise it sends a legacy "normal" PacketStrategy without token refresh. Both requests
     * pass a null callback, so logout() runs without waiting for their result.
     */
    public void doLogout() {
        if (JMToolkit.instance().getSystemManager().getGeneralConfig("push.external.enabled", false)) {
            NewPackStrategy newPackStrategy = new NewPackStrategy();
            NewPackStrategy.Common common = new NewPackStrategy.Common();
            if (mAppContext != null) {
                common.setAppName(mAppContext.getResources().getString(R.string.workbal));
            }
            common.setActive(true);
            common.setEnabled(false);
            newPackStrategy.setCommon(common);
            newPackStrategy.setDeviceId(DeviceIdUtil.getDeviceId(mAppContext));
            JMToolkit.instance().getPrivacyManager().setPushStrategy(newPackStrategy, null);
        } else {
            PacketStrategy packetStrategy = new PacketStrategy();
            packetStrategy.setStrategyType("normal");
            packetStrategy.setDeviceToken(DeviceIdUtil.getDeviceId(mAppContext));
            packetStrategy.setRefreshToken(false);
            JMToolkit.instance().getPrivacyManager().setPacketStrategy(packetStrategy, null);
        }
        HtmlTools.cleanAll(mAppContext);
        JMToolkit.instance().getLoginManager().logout();
    }

    private void setupNetworkChangeReceiver() {
        // Builds a new receiver on each call; initialize() calls this once per initialization.
        mNetworkChangedReceiver = new NetworkChangeReceiver();
        mNetworkChangedReceiver.register(mAppContext);
    }

    private void shutdownReceiver() {
        // The receiver's unregister() logs and swallows the error when the receiver was not
        // registered.
        if (mNetworkChangedReceiver != null) {
            mNetworkChangedReceiver.unregister(mAppContext);
        }
    }

    public boolean isRunOnForeground() {
        return mRunsOnForeground;
    }

    public boolean isLogin() {
        return mLoggedIn;
    }

    /**
     * ****************************************************************************
     * 以下为Application Lifecycle处理代码
     * ****************************************************************************
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onAppResume() {
        // This handler and the next two only log; the visibility work is in the ON_START and
        // ON_STOP handlers.
        Log.i(TAG, "onAppResume:" + mLoggedIn);
    }//onAppResume

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppPause() {
        Log.i(TAG, "onAppPause:" + mLoggedIn);
    }//onAppPause

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onAppDestroy() {
        Log.i(TAG, "onAppDestroy:" + mLoggedIn);
    }//onAppDestroy

    /**
     * Runs when the app becomes visible. Both flags are reset, the push notification is cancelled
     * and any pending SIP unregister is dropped. When logged in, SIP is registered from the cached
     * config (or the config is fetched), keep-alive is started with the argument 180, the
     * connection is tested, auto-reconnect is enabled and any repeating incoming-call notification
     * is stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        Log.i(TAG, "onMoveToForeground:" + mLoggedIn);

        //清理标志位,所有都清理
        mIsIgnoreIncomingCallEvent = false;

        mRunsOnForeground = true;

        GzbNotificationService.cancelActionPushNotification(mAppContext);
        // Returning within 30 s of going to the background cancels the scheduled unregister, so
        // SIP stays registered.
        mMainHandler.removeCallbacks(mVoIPUnRegisterRunnable);

        if (!mLoggedIn) {
            return;
        }

        // loadSipConfig() returns null when nothing is cached or the cache cannot be parsed, and
        // then the config is fetched from the server and registered in its callback.
        SipConfig sipConfig = loadSipConfig();
        if (sipConfig == null) {
            getSipConfig();
        } else {
            // keepAlive true means an already added account only gets a keep-alive here, not a
            // reconnect.
            registerSip(sipConfig, true);
        }
        JMToolkit.instance().getLoginManager().startKeepAlive(true, 3 * 60);
        JMToolkit.instance().getLoginManager().testConnection();
        JMToolkit.instance().getLoginManager().setAutoReconnect(true);

        removeInComingCallNotification();
    }

    /**
     * Runs when no activity is visible. Once a push token exists, auto-reconnect and keep-alive
     * are turned off; without one the connection is kept. In both cases SIP is unregistered 30 s
     * later unless a call is active or the app returns.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        Log.i(TAG, "onMoveToBackground, logged in:" + mLoggedIn + ", fetched push token:" + mPushTokenFetched);
        //清理标志位,所有都清理
        mIsIgnoreIncomingCallEvent = false;

        mRunsOnForeground = false;

        if (!mLoggedIn) {
            return;
        }
        if (mPushTokenFetched) {
            JMToolkit.instance().getLoginManager().setAutoReconnect(false);
            JMToolkit.instance().getLoginManager().stopKeepAlive();
        }
        mMainHandler.postDelayed(mVoIPUnRegisterRunnable, 30 * 1000);
    }

    public void setIgnoreIncomingCallEvent(boolean isIgnore) {
        mIsIgnoreIncomingCallEvent = isIgnore;
    }
    /**
     * ****************************************************************************
     * 以下为接收事件代码
     * ****************************************************************************
     */

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CallEvents.IncomingCallEvent event) {
        Log.i(TAG, "IncomingCallEvent -> on receive IncomingCallEvent, number:" + event.getCallNumber());
        if (mIsIgnoreIncomingCallEvent) {
            return;
        }
        //控制，如果正在通话，则直接拒绝接听
        if (phoneIsInUse()) {
            Log.i(TAG, "IncomingCallEvent -> phoneIsInUse:" + event.getCallNumber());
            JMVoIPToolkit.instance().getSipCallManager().rejectCall(0);
            return;
        }
        ForegroundService.startService(mAppContext);

        boolean isYjhs = false;
        if (null != event.getCall()) {
            Log.i(TAG, "IncomingCallEvent -> call isYjhs:" + event.getCall().isYjhs() + ", cdrId:" + event.getCall().getCdrId());
            isYjhs = event.getCall().isYjhs();
        }
        //如果是Yjhs呼叫，就直接返回
        if (isYjhs) {
            return;
        }

        tryPullMainActivityToTop(event);

        showCallActivity(event);

        buildIncomingCallNotification(event);

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ApplySyncContactsEvent event) {
        Log.i(TAG, "on receive IncomingCallEvent");
        ApplySyncLocalContactsActivity.startActivity(mAppContext);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RegStateChangeEvent event) {
        Log.i(TAG, "RegStateChangeEvent code:" + event.getCode() + ", expiration:" + event.getExpiration());

        String callId = UserConfigs.getLastCallId(mAppContext);
        if (!TextUtils.isEmpty(callId)) {
            Log.i(TAG, "begin to send call continue event:" + callId);
            final String myJid = JMToolkit.instance().getSystemManager().getMyJid();
            final String myId = JMToolkit.instance().getSystemManager().getBareId(myJid);
            JMToolkit.instance().getJSONRPCManager().callContinue(callId, myId, new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void result) {
                    Log.i(TAG, "send call continue success");
                }

                @Override
                public void onError(JMResult error) {
                    Log.i(TAG, "SEND CALL CONTINUE FAILED:" + error);
                }
            });
            // Cleared without waiting for the result, so a saved id is sent at most once, even if
            // the request fails.
            UserConfigs.saveLastCallId(mAppContext, "");
            Log.i(TAG, "send call continue end");
        }

        // For example, a network change in the background that re-registers SIP with code 200 and
        // no call leads to an unregister 30 s later, unless the app returns to the foreground
        // first.
        if (!mRunsOnForeground && event.getCode() == 200) {
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call == null) {
                Log.w(TAG, "register sip on background, try unregister");
                mMainHandler.postDelayed(mVoIPUnRegisterRunnable, 30 * 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkErrorEvent event) {
        if (!NetworkUtils.isConnected(mAppContext)) {
            Log.i(TAG, "ignore NetworkErrorEvent because of the bad network");
            return;
        }

        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call != null && call.getCallType() == 1) {
            Log.i(TAG, "receive NetworkErrorEvent counter:" + mReInitStreamCounter);
            if (mReInitStreamCounter < 3) {
                if (JMVoIPToolkit.instance().getSipCallManager().reInitMediaStreamChannel(1)) {
                    ++mReInitStreamCounter;
                }
            }
        } else {
            Log.i(TAG, "no active call or is not conf, ignore");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CallEvents.CallConnectedEvent event) {
        Log.i(TAG, "on receive CallConnectedEvent");

        ForegroundService.startService(mAppContext);
        //控制震动和响铃
        GzbAlertUtil.getInstance().stopRingAndVibrate();

        mMainHandler.removeCallbacks(mVoIPKeepAliveRunnable);
        mMainHandler.postDelayed(mVoIPKeepAliveRunnable, 60 * 3 * 1000);

        mReInitStreamCounter = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallDisconnectedEvent event) {
        Log.i(TAG, "on receive CallDisconnectedEvent");
        if (null != CallOutTask.instance() && CallOutTask.instance().stillTrying()) {
            Log.e(TAG, "CallOutTask is running, do not handle disconnected event");
            return;
        }
        mReInitStreamCounter = 0;
        mMainHandler.removeCallbacks(mVoIPKeepAliveRunnable);
        ForegroundService.stopService(mAppContext);

        FloatWindowManager.getInstance(mAppContext).removeFloatWindow();

        //控制停止震动和响铃
        GzbAlertUtil.getInstance().stopRingAndVibrate();
        removeInComingCallNotification();
        GzbNotificationService.cancelComingCallNotification(mAppContext);

        // Sent with both flags false, which clears the in-call tip that tryPullMainActivityToTop()
        // posted with true.
        JMToolkit.instance().postEvent(new SetCallTipEvent(false, false));

        if (event.getCall() == null || event.getCall().getCallType() != 0 || event.getCall().isYjhs()) {
            Log.e(TAG, "no need to save call record. call is null:" + (event.getCall() == null));
            return;
        }
        final CallNumber cn = event.getCall().getCallNumberExtInfo();
        // A number without a user id is resolved first so the record can link to a contact;
        // numbers that already have an id are saved at once below.
        if (TextUtils.isEmpty(cn.getUserId())) {
            JMToolkit.instance().getMiscDataManager().getUserInfoByNumber(cn.getCallNumber(),
                    new IJMCallback<ExtendedUserInfo, JMResult>() {
                        @Override
                        public void onSuccess(ExtendedUserInfo result) {
                            Object o = result.getExtObject();
                            if (o instanceof VCard) {
                                VCard vCard = (VCard) o;
                                cn.setUserId(vCard.getJid());
                                // The number attribute is matched in order: SIP account, then
                                // mobile, then each tenement's extended attributes, which also
                                // sets the tenement id.
                                if (TextUtils.equals(cn.getCallNumber(), vCard.getSipAccount())) {
                                    cn.setNumberAttrId("sipAccount");
                                } else if (TextUtils.equals(cn.getCallNumber(), vCard.getMobile())) {
                                    cn.setNumberAttrId("mobile");
                                } else {
                                    List<TenementAttribute> tList = vCard.getTenementList();
                                    for (TenementAttribute tenement : tList) {
                                        List<VCardAttribute> aList = tenement.getExtAttrs();
                                        for (VCardAttribute attribute : aList) {
                                            if (TextUtils.equals(attribute.getValue(), cn.getCallNumber())) {
                                                cn.setNumberTid(tenement.getTid());
                                                cn.setNumberAttrId(attribute.getId());
                                                // The break only leaves the attribute loop; the
                                                // tenement loop continues, so a match in a later
                                                // tenement replaces an earlier one.
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (o instanceof LocalContact) {
                                LocalContact localContact = (LocalContact) o;
                                cn.setUserId(localContact.getCid());
                                cn.setUserName(localContact.getName());
                            } else if (o instanceof PublicAccount) {
                                PublicAccount pa = (PublicAccount) o;
                                cn.setUserId(pa.getJid());
                                cn.setUserName(pa.getName());
                            }
                            saveCallRecord(event);
                        }

                        @Override
                        public void onError(JMResult error) {
                            Log.e(TAG, "on getUserInfoByNumber error:" + error);
                            // If the lookup fails, the number is turned into a full JID with
                            // makeFullJid(number, IdType.LOCAL_CONTACT) so the record still has a
                            // contact id.
                            String jid = JMToolkit.instance().getSystemManager().makeFullJid(cn.getCallNumber(), IdType.LOCAL_CONTACT);
                            cn.setUserId(jid);
                            saveCallRecord(event);
                        }
                    });

        } else {
            saveCallRecord(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveNoticeEvent event) {
        Log.d(TAG, "ReceiveNoticeEvent-->" + event.getNotice().getNoticeId());
        if (!mRunsOnForeground) {
            Log.i(TAG, "ReceiveNoticeEvent:app runs on background, bring main activity to top");
            bringMainActivityToTop();
        }

        ShowNoticeActivity.showNotice(mAppContext);

        return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateNoticeEvent event) {
        Log.d(TAG, "UpdateNoticeEvent-->" + event.getNotices().size());
        if (!mRunsOnForeground) {
            Log.i(TAG, "UpdateNoticeEvent:app runs on background, bring main activity to top");
            bringMainActivityToTop();
        }

        ShowNoticeActivity.showNotice(mAppContext);

        return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfirmNoticeEvent event) {
        Log.d(TAG, "ConfirmNoticeEvent-->" + event.getNoticeId());
        if (!ShowNoticeActivity.isShowing()) {
            Log.d(TAG, "ConfirmNoticeEvent activity is not showing, just stop ring and vibrate");
            GzbAlertUtil.getInstance().stopRingAndVibrate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PullLogEvent event) {
        Log.i(TAG, "receive upload log event:" + event.getUrl());
        if (null == mUploadLogPresenter) {
            mUploadLogPresenter = new UploadLogPresenter(null);
        }
        mUploadLogPresenter.setBackupUploadLogUrl(event.getUrl());
        mUploadLogPresenter.uploadLogs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        connectionEvent = event;
        Log.i(TAG, "receive connection event:" + event.getCode());

        mMainHandler.removeCallbacks(reLoginRunnable);

        if (event.getCode() == JMErrorCode.LOGIN_ERR_OFFLINE_MODE) {
            mLoggedIn = true;
        } else if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            // True only when no update timestamp is stored (the value is 0); it becomes the
            // refresh flag sent with the push strategy.
            boolean pushTokenHasUpdatedToday = UserConfigs.getUpdatePushTokenTimestamp(mAppContext) == 0;
            getPushTokenNew(pushTokenHasUpdatedToday);

            mLoggedIn = true;
            UserConfigs.setUserId(JMToolkit.instance().getSystemManager().getMyJid());
            LocalConfigs.saveAutoLogin(mAppContext, true);
            LocalConfigs.saveErrorPasswordCounter(mAppContext, 0);

            //登录成功之后获取SIP配置
            getSipConfig();

            // 启动推送服务
            startPushService();

            setPushUserExtra();

            //拉取回调有关信息
            pullCallBackEvents();

            getFileToken();

            if (mNeedReportEvent) {
                mNeedReportEvent = false;
                JMToolkit.instance().getUtilsManager().reportEvent("app.start", "", "", "", null);
            }
            return;
        }

        // Starts as the login state: for example, NETWORK_ERR_CONFLICT while logged in shows a
        // toast and then calls onLogout(), while the same code before login only shows the toast.
        boolean cleanSettings = mLoggedIn;
        String msg = event.getMessage();
        // Only simplified Chinese, traditional Chinese and US English pick a message variant;
        // other locales keep the default message.
        Locale locale = LocalConfigs.getLanguage(mAppContext);
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            msg = event.getMessage();
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            msg = event.getMessageTW();
        } else if (locale.equals(Locale.US)) {
            msg = event.getMessageEN();
        }
        switch (event.getCode()) {
            case NETWORK_ERR_CONFLICT:
                GzbToastUtils.show(mAppContext, R.string.qx_tips_loginwithotherclient, Toast.LENGTH_SHORT);
                break;
            case NETWORK_ERR_AUTH:
            case LOGIN_ERR_USER_NOT_FOUND:
                if (TextUtils.isEmpty(msg)) {
                    GzbToastUtils.show(mAppContext, R.string.qx_passwordoraccounterror, Toast.LENGTH_SHORT);
                } else {
                    GzbToastUtils.show(mAppContext, msg, Toast.LENGTH_SHORT);
                }
                // Counts failed credential attempts across launches; LOGIN_SUCCESS resets it to 0.
                int counter = LocalConfigs.getErrorPasswordCounter(mAppContext);
                ++counter;
                LocalConfigs.saveErrorPasswordCounter(mAppContext, counter);
                break;
            case DATA_ERR_EXCEPTION:
                GzbToastUtils.show(mAppContext, R.string.data_broken, Toast.LENGTH_SHORT);
                break;
            case NETWORK_ERR_RES_LIMITED:
            case NETWORK_ERR_VERSION_LIMITED:
            case NETWORK_ERR_SERVER_UPGRADING:
            case NETWORK_ERR_WEAK_PASSWORD:
            case NETWORK_ERR_IP_WHITE_LIMITER:
                GzbToastUtils.show(mAppContext, R.string.acc_source_limited, Toast.LENGTH_SHORT);
                break;
            case NETWORK_ERR_LICENSE_DISABLED:
            case NETWORK_ERR_ACCOUNT_DELETED:
            case NETWORK_ERR_ACCOUNT_LIMITED:
            case NETWORK_ERR_COMPANY_REMOVED:
            case NETWORK_ERR_COMPANY_LIMITED:
            case NETWORK_ERR_LOGIN_COUNT_LIMITER:
            case NETWORK_ERR_POLICY_VIOLATION:
                if (TextUtils.isEmpty(msg)) {
                    GzbToastUtils.show(mAppContext, mAppContext.getString(R.string.qx_currentbadnetwork_trylater) + "(" + event.getCode() + ")", Toast.LENGTH_SHORT);
                } else {
                    GzbToastUtils.show(mAppContext, msg, Toast.LENGTH_SHORT);
                }
                break;
            case LOGIN_LOGOUT_SUCCESS:
                cleanSettings = false;
                break;
            // Unlisted codes never clear the settings. The toast is only shown when the user is
            // not logged in yet, so transient errors during a session stay silent.
            default:
                cleanSettings = false;
                if (!mLoggedIn) {
                    if (TextUtils.isEmpty(msg)) {
                        GzbToastUtils.show(mAppContext, R.string.qx_currentbadnetwork_trylater, Toast.LENGTH_SHORT);
                    } else {
                        GzbToastUtils.show(mAppContext, msg, Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
        if (cleanSettings) {
            onLogout();
        }
    }

    /**
     * ****************************************************************************
     * VoIP处理代码
     * ****************************************************************************
     */

    private void saveCallRecord(CallEvents.CallDisconnectedEvent event) {
        CallNumber cn = event.getCall().getCallNumberExtInfo();
        if(!TextUtils.isEmpty(cn.getCallNumber()) && cn.getCallNumber().contains("*93")){
            return;
        }
        Log.i(TAG, "saveCallRecord:"+cn);
        CallDetailRecord record = new CallDetailRecord();
        record.setContactId(cn.getUserId());
        record.setContactType(1);
        record.setCallNumType(cn.getNumberAttrId());
        record.setCorpId(cn.getNumberTid());
        record.setDisplayNumber(cn.getCallNumber());
        record.setIsCallOut(event.getCall().getCallDirection() == 1);
        record.setTitle(cn.getUserName());
        switch (event.getCall().getCallAction()) {
            case TYPE_CALL_MISS:
                record.setStatus(0);
                break;
            case TYPE_REJECT_BY_CALLEE:
                record.setStatus(2);
                break;
            case TYPE_CALL_ANSWER:
                record.setStatus(1);
                break;
            case TYPE_ANSWER_BY_OTHER_DEVICE:
                record.setStatus(3);
                break;
            case TYPE_CALL_CANCEL:
                record.setStatus(4);
                break;
        }
        record.setStartTime(event.getCall().getStartTime());
        record.setEndTime(event.getCall().getEndTime());
        record.setStartRingTime(event.getCall().getStartRingTime());
        if (event.getCall().getConnectedTime() > 0) {
            record.setEndRingTime(event.getCall().getConnectedTime());
        } else {
            record.setEndRingTime(event.getCall().getEndTime());
        }
        JMToolkit.instance().getCallListManager().insertCallRecord(record, null);
    }

    /**
     * Returns null for an empty cache or JSON that cannot be parsed, so callers can tell "fetch
     * from server" apart from a usable config.
     */
    public SipConfig loadSipConfig() {
        try {
            String str = UserConfigs.getSipConfig(mAppContext);
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            return JSON.parseObject(str, SipConfig.class);
        } catch (Exception e) {
            Log.e(TAG, "can not load sip config." + e);
        }
        return null;
    }

    /**
     * Three cases: with no account added, the server info is set and the account registered; with
     * an account added and keepAlive requested or a call active, only a keep-alive is sent;
     * otherwise a reconnect happens only in the foreground. For example, a network change in the
     * background with no call does nothing here.
     */
    public void registerSip(SipConfig config, boolean keepAlive) {
        Log.i(TAG, "app runs on " + (mRunsOnForeground ? "foreground" : "background"));
        if (config == null) {
            return;
        }
        if (false == JMVoIPToolkit.instance().getSipCallManager().isAccAdded()) {
            Log.w(TAG, "register sip account");
            JMVoIPToolkit.instance().getSipCallManager().setServerInfo(config.getSbcServer1(), config.getSbcServer1TlsPort(), config.getSbcServer2(), config.getSbcServer2TlsPort(), config.getSipServer());
            JMVoIPToolkit.instance().getSipCallManager().register(config.getSipAccount(), config.getPassword());
        } else if (keepAlive || JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
            Log.w(TAG, "keep alive sip");
            JMVoIPToolkit.instance().getSipCallManager().keepAlive();
        } else {
            if (mRunsOnForeground) {
                Log.w(TAG, "reconnect sip");
                JMVoIPToolkit.instance().getSipCallManager().reconnect();
            }
        }
    }

    private void unregisterSip() {
        JMVoIPToolkit.instance().getSipCallManager().unregister();
    }

    /**
     * Caches the config as JSON for loadSipConfig(), then registers on the main thread only if no
     * account was added meanwhile, so a foreground registration that won the race is not repeated.
     * Errors are only logged.
     */
    private void getSipConfig() {
        JMToolkit.instance().getCtiManager().getPrivacySipConfig(new IJMCallback<SipConfig, JMResult>() {
            @Override
            public void onSuccess(final SipConfig config) {
                Log.i(TAG, "on getSipConfig");
                UserConfigs.saveSipConfig(mAppContext, JSON.toJSONString(config));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!JMVoIPToolkit.instance().getSipCallManager().isAccAdded()) {
                            registerSip(config, false);
                        }
                    }
                });

            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "getSipConfig error:" + error);
            }
        });
    }

    /**
     * ****************************************************************************
     * 推送相关代码
     * ****************************************************************************
     */

    public void startPushService() {
        try {
            GetNodeServerResponse response = JMToolkit.instance().getJSONRPCManager().getNodeServerResponse();
            Log.i(TAG, "startPushService " + response.getInnerHost() + ":" + response.getInnerPort() + ", " + response.getOuterHost() + ":" + response.getOuterPort());
            JMPushToolkit.instance().start(mAppContext, response.getInnerHost(), response.getInnerPort(), response.getOuterHost(), response.getOuterPort());
        } catch (Exception e) {
            Log.e(TAG, "startPushService failed", e);
        }
    }

    /**
     * Sends the user's sound and vibration settings for new messages to the push toolkit as JSON;
     * it runs after each successful login.
     */
    public void setPushUserExtra() {
        PushUserExtra extra = new PushUserExtra();
        extra.setNewMessageHasSound(UserConfigs.getNewMsgHasSound(mAppContext));
        extra.setNewMessageHasVibrate(UserConfigs.getNewMsgHasVibrate(mAppContext));
        JMPushToolkit.instance().setExtra(mAppContext, JSON.toJSONString(extra));
    }

    /**
     * Obtains a vendor push token according to Build.BRAND and then schedules setPacketProtocol()
     * 500 ms later through PUSH_KEY_WHAT. With platform push disabled or an unmatched brand, the
     * message carries no token and only the built-in push is used. Brand checks ignore case, so
     * "Redmi" matches "REDMI".
     */
    public void getPushTokenNew(boolean pushTokenHasUpdatedToday) {
        final String myJid = JMToolkit.instance().getSystemManager().getMyJid();
        Log.d(TAG, "getPushTokenNew myJid--> " + myJid + ", refreshToken:" + pushTokenHasUpdatedToday);
        // Drops an earlier pending request so a quick second login does not send two strategies.
        mMainHandler.removeMessages(PUSH_KEY_WHAT);
        final Message message = new Message();
        message.what = PUSH_KEY_WHAT;
        message.arg1 = pushTokenHasUpdatedToday ? 1 : 0;
        if (!mAppContext.getResources().getBoolean(R.bool.enable_platform_push)) {
            mMainHandler.sendMessageDelayed(message, 500);
        } else if (0 == "XIAOMI".compareToIgnoreCase(Build.BRAND) || 0 == "REDMI".compareToIgnoreCase(Build.BRAND)) {
            MiPushClient.setAlias(mAppContext, myJid + DeviceIdUtil.getDeviceId(mAppContext), null);
            NewPackStrategy.XmPush xmPush = new NewPackStrategy.XmPush();
            xmPush.setAppId(mAppContext.getString(R.string.xiaomi_app_id));
            xmPush.setAlias(myJid + DeviceIdUtil.getDeviceId(mAppContext));
            // The sound URI is built from the package name and a fixed resource number.
            xmPush.setSound(Uri.parse("android.resource://" + mAppContext.getPackageName() + "/2131623936").toString());
            message.obj = xmPush;
            mMainHandler.sendMessageDelayed(message, 500);

        } else if (0 == "HUAWEI".compareToIgnoreCase(Build.BRAND) || 0 == "HONOR".compareToIgnoreCase(Build.BRAND)) {
            // The HMS token is fetched off the main thread; on ApiException no message is sent, so
            // this login sends no push strategy.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String token = HmsInstanceId.getInstance(mAppContext).getToken(myJid, "HCM");
                        Log.d(TAG, "token fetched-->" + !TextUtils.isEmpty(token));
                        NewPackStrategy.HwPush hwPush = new NewPackStrategy.HwPush();
                        hwPush.setAppId(mAppContext.getString(R.string.huawei_app_id));
                        hwPush.setPushToken(token);
                        hwPush.setChannelId("huawei_message");
                        message.obj = hwPush;
                        mMainHandler.sendMessageDelayed(message, 500);
                    } catch (ApiException e) {
                        Log.d(TAG, "token-->" + e.toString());
                        e.printStackTrace();
                    }
                }
            }).start();

        } else if (0 == "VIVO".compareToIgnoreCase(Build.BRAND)) {
            // Both vivo callbacks continue whatever their state value, so the strategy is sent
            // even when turning on push or binding the alias reports failure.
            PushClient.getInstance(mAppContext).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    Log.d(TAG, "vivo推送开启" + (state == 0 ? "成功" : "失败"));
                    PushClient.getInstance(mAppContext).bindAlias(myJid + DeviceIdUtil.getDeviceId(mAppContext), new IPushActionListener() {

                        @Override
                        public void onStateChanged(int state) {
                            NewPackStrategy.VPush vPush = new NewPackStrategy.VPush();
                            vPush.setAppId(mAppContext.getString(R.string.vivo_app_id));
                            vPush.setAlias(myJid + DeviceIdUtil.getDeviceId(mAppContext));
                            message.obj = vPush;
                            mMainHandler.sendMessageDelayed(message, 500);
                        }
                    });
                }
            });
        } else if (0 == "OPPO".compareToIgnoreCase(Build.BRAND)) {
            HeytapPushManager.init(mAppContext, true);
            HeytapPushManager.register(mAppContext, mAppContext.getString(R.string.oppo_app_key), mAppContext.getString(R.string.oppo_app_secret), new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    Log.d(TAG, "onRegister-->" + responseCode);
                    // The registration id is saved locally before it is sent to the server.
                    LocalConfigs.saveOppo(mAppContext, registerID);
                    NewPackStrategy.OPush oPush = new NewPackStrategy.OPush();
                    oPush.setAppId(mAppContext.getString(R.string.oppo_app_id));
                    oPush.setRegistrationId(registerID);
                    message.obj = oPush;
                    mMainHandler.sendMessageDelayed(message, 500);
                }

                @Override
                public void onUnRegister(int responseCode) {
                }

                @Override
                public void onSetPushTime(int responseCode, String pushTime) {
                }

                @Override
                public void onGetPushStatus(int responseCode, int status) {
                }

                @Override
                public void onGetNotificationStatus(int responseCode, int status) {
                }
            });
        } else {
            mMainHandler.sendMessageDelayed(message, 500);
        }
    }


    /**
     * Builds the push strategy for this device: the message channel is always gzbPush, and the
     * notification channel is the vendor matching the token's type, or gzbPush when the token is
     * null or of another type. For example, an XmPush token gives notification services
     * ["xmPush"].
     */
    private void setPacketProtocol(Object token, final boolean pushTokenHasUpdatedToday) {
        NewPackStrategy newPackStrategy = new NewPackStrategy();
        newPackStrategy.setDeviceId(DeviceIdUtil.getDeviceId(mAppContext));
        NewPackStrategy.Common common = new NewPackStrategy.Common();
        if (mAppContext != null) {
            common.setAppName(mAppContext.getResources().getString(R.string.workbal));
        }
        common.setActive(true);
        common.setEnabled(true);
        common.setShowMsgDigest(true);
        ArrayList<String> notificationPushServices = new ArrayList<>();
        common.setNotificationPushServices(notificationPushServices);

        ArrayList<String> messagePushServices = new ArrayList<>();
        messagePushServices.add("gzbPush");
        common.setMessagePushServices(messagePushServices);
        newPackStrategy.setCommon(common);

        NewPackStrategy.GzbPush gzbPush = new NewPackStrategy.GzbPush();
        gzbPush.setRefreshToken(pushTokenHasUpdatedToday);
        newPackStrategy.setGzbPush(gzbPush);

        if (token instanceof NewPackStrategy.HwPush) {
            notificationPushServices.add("hwPush");
            newPackStrategy.setHwPush((NewPackStrategy.HwPush) token);
        } else if (token instanceof NewPackStrategy.XmPush) {
            notificationPushServices.add("xmPush");
            newPackStrategy.setXmPush((NewPackStrategy.XmPush) token);
        } else if (token instanceof NewPackStrategy.OPush) {
            notificationPushServices.add("oPush");
            newPackStrategy.setoPush((NewPackStrategy.OPush) token);
        } else if (token instanceof NewPackStrategy.VPush) {
            notificationPushServices.add("vPush");
            newPackStrategy.setvPush((NewPackStrategy.VPush) token);
        } else {
            notificationPushServices.add("gzbPush");
        }
        // On success the timestamp is saved and the server's push token is handed to the push
        // toolkit with the stored version. Only the three listed error codes fall back to the
        // legacy queryPushToken path; other errors are logged and mPushTokenFetched stays false.
        JMToolkit.instance().getPrivacyManager().setPushStrategy(newPackStrategy, new IJMCallback<NewSetPacketStrategyResponse, JMResult>() {
            @Override
            public void onSuccess(NewSetPacketStrategyResponse response) {
                UserConfigs.saveUpdatePushTokenTimestamp(mAppContext, System.currentTimeMillis());
                long version = LocalConfigs.getNewPushTokenVersion(mAppContext);
                Log.i(TAG, "on getPushTokenNew success, begin to set new version:" + version + ", token fetched:" + !TextUtils.isEmpty(response.getGzbPushToken()));
                JMPushToolkit.instance().setPushToken(mAppContext, JMToolkit.instance().getSystemManager().getMyJid(), response.getGzbPushToken(), version);
                mPushTokenFetched = true;
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "setPushStrategy onError-->" + error.getCode());
                if (error.getCode() == JMErrorCode.REQUEST_ERR_FEATURE_NOT_IMPL || error.getCode() == JMErrorCode.JM_EREQUEST_SERVICE_UNAVAILABLE
                        || error.getCode() == JMErrorCode.JM_EREQUEST_REMOTE_SERVER_NOT_FOUND) {
                    Log.d(TAG, "use old packet strategy");
                    getPushToken();
                }

            }
        });
    }

    /**
     * 按设备id查询推送token，并设置到推送服务
     */
    public void getPushToken() {
        Log.i(TAG, "begin get push token");
        JMToolkit.instance().getPrivacyManager().queryPushToken(DeviceIdUtil.getDeviceId(mAppContext), new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(final String token) {
                UserConfigs.saveUpdatePushTokenTimestamp(mAppContext, System.currentTimeMillis());
                long version = LocalConfigs.getNewPushTokenVersion(mAppContext);
                Log.i(TAG, "on get push token success, begin to set new version:" + version + ", token fetched:" + !TextUtils.isEmpty(token));
                JMPushToolkit.instance().setPushToken(mAppContext, JMToolkit.instance().getSystemManager().getMyJid(), token, version);
                mPushTokenFetched = true;
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "queryPushToken onError-->" + error);
            }
        });
    }

    /**
     * ****************************************************************************
     * 其他私有处理代码
     * ****************************************************************************
     */

    public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

        private boolean mFirstNotify = true;

        public void register(Context context) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        public void unregister(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                Log.e(TAG, "can not unregister receiver");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared before any early return, so only the very first delivery after
            // registration is skipped, even if that one was malformed.
            boolean firstNotification = mFirstNotify;
            mFirstNotify = false;

            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.w(TAG, "Action is not CONNECTIVITY_ACTION so return");
                return;
            }
            if (firstNotification) {
                Log.w(TAG, "the first connectivity action, ignore it");
                return;
            }
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // The type comes from the broadcast's "networkType" extra, and its NetworkInfo is
            // queried separately to get the connected state and name.
            int networkType = intent.getExtras().getInt("networkType");
            boolean isWifi = (networkType == ConnectivityManager.TYPE_WIFI);
            boolean isMobile = (networkType == ConnectivityManager.TYPE_MOBILE);

            NetworkInfo networkInfo = connManager.getNetworkInfo(networkType);
            // Writing lastNetworkType here keeps the one-minute poll from treating this same
            // change as a new switch.
            lastNetworkType = networkInfo != null ? networkInfo.getTypeName() : "未知网络类型";
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (isWifi) {
                Log.w(TAG, "WiFi" + (isConnected ? " - CONNECTED" : " - DISCONNECTED"));
                performLocationJob();
            } else if (isMobile) {
                Log.w(TAG, "Mobile" + (isConnected ? " - CONNECTED" : " - DISCONNECTED"));
            } else {
                Log.w(TAG, lastNetworkType + (isConnected ? " - CONNECTED" : " - DISCONNECTED"));
            }

            boolean firstConnect = firstNotification;
            if (firstConnect) {
                Log.w(TAG, "the first connectivity action, ignore it");
                return;
            }
            // In the background with a push token the login is not reconnected, since push covers
            // that case; without a token it reconnects anyway. SIP only re-registers in the
            // foreground, with keepAlive false so an added account reconnects.
            if (isConnected && mLoggedIn) {

                if (false == mPushTokenFetched || mRunsOnForeground) {
                    JMToolkit.instance().getLoginManager().reconnect();
                }
                if (mRunsOnForeground) {
                    SipConfig sipConfig = loadSipConfig();
                    registerSip(sipConfig, false);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: it does nothing when no notification runnable is pending, and
     * otherwise cancels the repeats and forgets the runnable.
     */
    public void removeInComingCallNotification() {
        if (null != mInCommingCallRunnable) {
            Log.e(TAG, "removeInComingCallNotification()");
            mMainHandler.removeCallbacks(mInCommingCallRunnable);
            mInCommingCallRunnable = null;
        }
    }

    /**
     * For each networkSwitchLocation subscription it reads the interval from the attribute JSON (a
     * missing key gives 0), sets a new random network id and the current network type and SSID,
     * cancels a pending stop and posts a start. All posts run after this loop, so each run uses
     * the last matching subscription's values.
     */
    private void performLocationJob() {
        //调用地理接口
        ConnectivityManager conn = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();

        WifiManager wifiManager = (WifiManager) mAppContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String networkType;
        if (net != null) {
            networkType = net.getTypeName();
        } else {
            networkType = "未知网络类型";
        }
        String networkName = "";
        if (null != wifiInfo) {
            networkName = wifiInfo.getSSID();
        }
        for (SubscriptionEvent item : subscriptionEvents) {
            if (TextUtils.equals(item.getName(), networkSwitchEventName())) {
                String attribute = item.getAttribute();
                String name = item.getName();
                Log.d(TAG, "AddSubscriptionEvent-->" + name + "--attribute-->" + attribute);
                JSONObject jsonObject = JSON.parseObject(attribute);
                int interval = jsonObject.getIntValue("interval");
                Log.i(TAG, "interval-->" + interval);
                startLocationServiceRunnable.setInterval(interval);
                startLocationServiceRunnable.setEventName(name);
                startLocationServiceRunnable.setNetworkId(UUID.randomUUID().toString());
                startLocationServiceRunnable.setNetworkType(networkType);
                startLocationServiceRunnable.setNetworkName(networkName);
                startLocationServiceRunnable.setAppId(item.getAppId());
                mMainHandler.removeCallbacks(stopLocationServiceRunnable);
                mMainHandler.post(startLocationServiceRunnable);
            }
        }
    }

    /**
     * Carries the arguments for LocationService.startService(). The interval defaults to 60000
     * until a subscription sets it, and the fields keep their last values between posts.
     */
    private class StartLocationServiceRunnable implements Runnable {

        private int interval = 1000 * 60;

        private String mEventName;

        private String networkId;

        private String networkType;

        private String networkName;

        private String appId;

        void setInterval(int interval) {
            this.interval = interval;
        }

        void setEventName(String mEventName) {
            this.mEventName = mEventName;
        }

        void setNetworkId(String networkId) {
            this.networkId = networkId;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public void setNetworkName(String networkName) {
            this.networkName = networkName;
        }

        void setAppId(String appId) {
            this.appId = appId;
        }

        @Override
        public void run() {
            LocationService.startService(mAppContext, mEventName, appId, networkId, networkType, networkName, interval);
        }
    }

    /**
     * Stops the location service for the appId set just before posting; it is posted with a 500 ms
     * delay so a start that arrives in between can cancel it.
     */
    private class StopLocationServiceRunnable implements Runnable {

        private String appId;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        @Override
        public void run() {
            LocationService.stopService(mAppContext, appId);
        }
    }

    /**
     * Any state other than CALL_STATE_IDLE, ringing or off-hook, counts as in use.
     */
    private boolean phoneIsInUse() {
        TelephonyManager mTelephonyManager = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = mTelephonyManager.getCallState();
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddSubscriptionEvent event) {
        if (!TextUtils.isEmpty(event.getEvent().getAttribute())) {
            String attribute = event.getEvent().getAttribute();
            String name = event.getEvent().getName();
            Log.d(TAG, "AddSubscriptionEvent-->" + name + "--attribute-->" + attribute);
            if (!TextUtils.isEmpty(attribute) && TextUtils.equals(name, "location")) {
                subscriptionEvents.add(event.getEvent());
                LocalConfigs.setIsNeedReLogin(mAppContext, true);
                JSONObject jsonObject = JSON.parseObject(attribute);
                int interval = jsonObject.getIntValue("interval");
                Log.i(TAG, "interval-->" + interval);
                ConnectivityManager conn = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = conn.getActiveNetworkInfo();

                WifiManager wifiManager = (WifiManager) mAppContext.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                String networkType;
                if (net != null) {
                    networkType = net.getTypeName();
                } else {
                    networkType = "未知网络类型";
                }
                String networkName = "";
                if (null != wifiInfo) {
                    networkName = wifiInfo.getSSID();
                }
                startLocationServiceRunnable.setInterval(interval);
                startLocationServiceRunnable.setAppId(event.getEvent().getAppId());
                startLocationServiceRunnable.setEventName(name);
                startLocationServiceRunnable.setNetworkType(networkType);
                startLocationServiceRunnable.setNetworkName(networkName);
                startLocationServiceRunnable.setNetworkId(UUID.randomUUID().toString());
                mMainHandler.removeCallbacks(stopLocationServiceRunnable);
                mMainHandler.post(startLocationServiceRunnable);
            } else if (!TextUtils.isEmpty(attribute) && TextUtils.equals(name, networkSwitchEventName())) {
                LocalConfigs.setIsNeedReLogin(mAppContext, true);
                subscriptionEvents.add(event.getEvent());
                // Removing before posting keeps a single poll chain when several network-switch
                // subscriptions arrive.
                mMainHandler.removeCallbacks(checkNetworkRunnable);
                mMainHandler.postDelayed(checkNetworkRunnable, DateUtils.MINUTE_IN_MILLIS);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteSubscriptionEvent event) {
        Log.d(TAG, "DeleteSubscriptionEvent-->" + event.getEvent().getName());
        if (TextUtils.equals(event.getEvent().getName(), "location")) {
            stopLocationServiceRunnable.setAppId(event.getEvent().getAppId());

            Iterator<SubscriptionEvent> subscriptionEventIterator = subscriptionEvents.iterator();
            while (subscriptionEventIterator.hasNext()) {
                SubscriptionEvent item = subscriptionEventIterator.next();
                if (TextUtils.equals(item.getAppId(), event.getEvent().getAppId())) {
                    subscriptionEventIterator.remove();
                } else if (TextUtils.isEmpty(event.getEvent().getAppId()) && TextUtils.isEmpty(item.getAppId()) && TextUtils.equals(item.getName(), event.getEvent().getName())) {
                    subscriptionEventIterator.remove();
                }
            }
            if (subscriptionEvents.size() == 0) {
                LocalConfigs.setIsNeedReLogin(mAppContext, false);
            }
            // The stop is delayed, so a start posted within 500 ms cancels it through
            // removeCallbacks().
            mMainHandler.postDelayed(stopLocationServiceRunnable, 500);
        } else if (TextUtils.equals(event.getEvent().getName(), networkSwitchEventName())) {
            if (!event.isConnect()) {

                stopLocationServiceRunnable.setAppId(event.getEvent().getAppId());

                Iterator<SubscriptionEvent> subscriptionEventIterator = subscriptionEvents.iterator();
                while (subscriptionEventIterator.hasNext()) {
                    SubscriptionEvent item = subscriptionEventIterator.next();
                    if (TextUtils.equals(item.getAppId(), event.getEvent().getAppId())) {
                        subscriptionEventIterator.remove();
                    } else if (TextUtils.isEmpty(event.getEvent().getAppId()) && TextUtils.isEmpty(item.getAppId()) && TextUtils.equals(item.getName(), event.getEvent().getName())) {
                        subscriptionEventIterator.remove();
                    }
                }
                if (subscriptionEvents.size() == 0) {
                    LocalConfigs.setIsNeedReLogin(mAppContext, false);
                }
                mMainHandler.postDelayed(stopLocationServiceRunnable, 500);
            }
        }
    }

    /**
     * Runs after each login. It starts the location service for the first subscription with a
     * non-empty attribute named "location" or networkSwitchLocation; these are not added to
     * subscriptionEvents, so the network-switch poll is not started from here. An empty result
     * clears the re-login flag, and errors are ignored.
     */
    private void pullCallBackEvents() {
        JMToolkit.instance().getCallbackManager().getCallbackEventTypes(new IJMCallback<List<SubscriptionEvent>, JMResult>() {
            @Override
            public void onSuccess(List<SubscriptionEvent> result) {
                if (null != result && result.size() > 0) {
                    ConnectivityManager conn = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo net = conn.getActiveNetworkInfo();

                    WifiManager wifiManager = (WifiManager) mAppContext.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String networkType;
                    if (net != null) {
                        networkType = net.getTypeName();
                    } else {
                        networkType = "未知网络类型";
                    }
                    String networkName = "";
                    if (null != wifiInfo) {
                        networkName = wifiInfo.getSSID();
                    }
                    for (SubscriptionEvent event : result) {
                        Log.d(TAG, "SubscriptionEvent -- >" + event.getName());
                        String attribute = event.getAttribute();
                        String name = event.getName();
                        if (!TextUtils.isEmpty(attribute)) {
                            if (TextUtils.equals(name, "location") || TextUtils.equals(name, networkSwitchEventName())) {
                                JSONObject jsonObject = JSON.parseObject(attribute);
                                int interval = jsonObject.getIntValue("interval");
                                Log.i(TAG, "interval-->" + interval);
                                startLocationServiceRunnable.setInterval(interval);
                                startLocationServiceRunnable.setAppId(event.getAppId());
                                startLocationServiceRunnable.setEventName(name);
                                startLocationServiceRunnable.setNetworkType(networkType);
                                startLocationServiceRunnable.setNetworkName(networkName);
                                startLocationServiceRunnable.setNetworkId(UUID.randomUUID().toString());
                                mMainHandler.removeCallbacks(stopLocationServiceRunnable);
                                mMainHandler.post(startLocationServiceRunnable);
                                break;
                            }
                        }
                    }
                } else {
                    LocalConfigs.setIsNeedReLogin(mAppContext, false);
                }
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    /**
     * Stores the file token for later requests; on error the previously saved token is left as it
     * is.
     */
    private void getFileToken() {
        JMToolkit.instance().getFileManager().getToken(new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                LocalConfigs.setFileToken(mAppContext, result);
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "on getToken error" + error);
            }
        });
    }

    /**
     * 获取来电通知点击时的PendingIntent
     */
    private PendingIntent getIncomingCallIntentByNotification(String callNumber) {
        Log.d(TAG, "getIncomingCallIntentByNotification");
        return getPendingIntent(getIncomingCallIntent(callNumber));
    }

    /**
     * 获取来电意图
     */
    private Intent getIncomingCallIntent(String callNumber) {
        Intent intent;
        if (((GzbApplication) mAppContext.getApplicationContext()).isStartFromUser()) {
            Log.d(TAG, "application.isStartFromUser()");
            intent = new Intent(mAppContext.getApplicationContext(), MainActivity.class);
        } else {
            Log.d(TAG, "! application.isStartFromUser()");
            intent = new Intent(mAppContext.getApplicationContext(), SplashActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_INTENT_TYPE", 1);
        intent.putExtra("EXTRA_CALL_NUMBER", callNumber);
        return intent;
    }

    private PendingIntent getIncomingConfCallIntentByNotification(String serialnumber) {
        Log.d(TAG, "getIncomingConfCallIntentByNotification");
        return getPendingIntent(getConfIncomingCallIntent(serialnumber));
    }

    /**
     * Same choice of target as getIncomingCallIntent(), but it carries the conference serial
     * number with type 2.
     */
    private Intent getConfIncomingCallIntent(String serialnumber) {
        Intent intent;
        if (((GzbApplication) mAppContext.getApplicationContext()).isStartFromUser()) {
            Log.d(TAG, "application.isStartFromUser()");
            intent = new Intent(mAppContext.getApplicationContext(), MainActivity.class);
        } else {
            Log.d(TAG, "! application.isStartFromUser()");
            intent = new Intent(mAppContext.getApplicationContext(), SplashActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_INTENT_TYPE", 2);
        intent.putExtra("EXTRA_CONF_SERIALNUMBER", serialnumber);
        return intent;
    }

    /**
     * Uses the current time cut to an int as the request code, so intents built at different times
     * get different codes and FLAG_UPDATE_CURRENT does not overwrite an earlier one.
     */
    private PendingIntent getPendingIntent(Intent intent) {
        return PendingIntent.getActivity(mAppContext.getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Does nothing to the UI in the foreground. In the background it brings MainActivity forward
     * if the user started the app, otherwise it opens ConnectingActivity with the call intent.
     * Except for the early foreground return, a call tip event is posted, with the serial number
     * for conference calls.
     */
    private void tryPullMainActivityToTop(CallEvents.IncomingCallEvent event) {
        if (mRunsOnForeground) {
            Log.i(TAG, "tryPullMainActivityToTop runs on foreground, no need to pull again");
            return;
        } else {
            GzbApplication application = (GzbApplication) mAppContext;
            if (application.isStartFromUser()) {
                Log.i(TAG, "tryPullMainActivityToTop -> app runs on background, bring main activity to top");
                bringMainActivityToTop();
            } else {
                Log.i(TAG, "tryPullMainActivityToTop -> app not running, start ConnectingActivity first");
                if (event.isMeetingCall()) {
                    Intent intent = getConfIncomingCallIntent(event.getConfSerialNumber());
                    ConnectingActivity.startConnectingActivity(mAppContext, intent);
                } else {
                    Intent intent = getIncomingCallIntent(event.getCallNumber());
                    ConnectingActivity.startConnectingActivity(mAppContext, intent);
                }
            }
        }
        SetCallTipEvent setCallTipEvent = new SetCallTipEvent(event.isMeetingCall(), true);
        if (event.isMeetingCall()) {
            setCallTipEvent.setSerialNumber(event.getConfSerialNumber());
        }
        JMToolkit.instance().postEvent(setCallTipEvent);
    }

    /**
     * Sends the intent through a PendingIntent with SINGLE_TOP so an existing MainActivity is
     * reused. Any failure to send is logged and ignored.
     */
    private void bringMainActivityToTop() {
        Log.i(TAG, "bringMainActivityToTop");
        Intent intent = new Intent(mAppContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(mAppContext, 0, intent, 0);
        try {
            pi.send();
        } catch (Throwable e) {
            Log.e(TAG, "CAN NOT BRING MAIN ACRIVITY TO TOP:" + e);
        }
    }

    /**
     * Conference calls without a pending auto-accept ring and show the conference screen; with the
     * auto-accept marker or a matching serial number they are answered at once, ringing stops and
     * auto-accept is cleared. Other calls ring and show CallActivity. Screens only open when the
     * user started the app, but ringing happens in both cases.
     */
    private void showCallActivity(CallEvents.IncomingCallEvent event) {
        GzbApplication application = (GzbApplication) mAppContext;
        if (!application.isStartFromUser()) {
            Log.i(TAG, "showCallActivity:app not running, not showing incoming call(conf) activities");
        }
        if (event.isMeetingCall()) {
            String serialNum = JMToolkit.instance().getConfManager().getAutoAcceptConference();
            if (TextUtils.isEmpty(serialNum)) {
                Log.i(TAG, "showCallActivity -> isMeetingCall()  serialNum = null");
                if (!GzbAlertUtil.getInstance().isRing()) {
                    GzbAlertUtil.getInstance().startRingAndVibrate(mAppContext);
                }
                if (application.isStartFromUser()) {
                    ConfActivity.startIncomingCallActivity(mAppContext, event.getConfSerialNumber());
                }
            } else if ("TAG_AUTO_ACCEPT_CONF".equals(serialNum) || TextUtils.equals(serialNum, event.getConfSerialNumber())) {
                Log.i(TAG, "showCallActivity -> isMeetingCall()  serialNum = autoAcceptConf");
                if (JMVoIPToolkit.instance().getSipCallManager().answerCall()) {
                    Log.d(TAG, "showCallActivity -> answerCall() ->success");
                } else {
                    Log.e(TAG, "showCallActivity ->  answerCall() ->fail");
                }
                GzbAlertUtil.getInstance().stopRingAndVibrate();
                JMToolkit.instance().getConfManager().setAutoAcceptConference("");
            }
        } else {
            Log.d(TAG, "showCallActivity -> event.getCallNumber():" + event.getCallNumber());
            CallNumber cn = new CallNumber();
            cn.setCallNumber(event.getCallNumber());
            cn.setUserName(event.getCallNumber());
            if (!GzbAlertUtil.getInstance().isRing()) {
                GzbAlertUtil.getInstance().startRingAndVibrate(mAppContext);
            }
            if (application.isStartFromUser()) {
                CallActivity.startActivityForIncomingCall(mAppContext, cn);
            }
        }
    }

    /**
     * Background only. It resets the cached caller name and looks it up asynchronously, so early
     * notifications may show it empty. It then replaces any earlier runnable with one that first
     * fires after 4 s and rebuilds the call notification every second until the app is in the
     * foreground or removeInComingCallNotification() cancels it.
     */
    private void buildIncomingCallNotification(CallEvents.IncomingCallEvent event) {
        if (mRunsOnForeground) {
            Log.i(TAG, "buildIncomingCallNotification runs on foreground, no need to show notifications");
            return;
        }
        GzbNotificationService.inComingCallNameTemp = "";
        if (event.isMeetingCall()) {
            JMToolkit.instance().getConfManager().queryConference("", event.getConfSerialNumber(),
                    new IJMCallback<Conference, JMResult>() {
                        @Override
                        public void onSuccess(Conference result) {
                            GzbNotificationService.inComingCallNameTemp = result.getSubject();
                            Log.e(TAG, "  GzbNotificationService.inComingCallNameTemp:" + GzbNotificationService.inComingCallNameTemp);
                        }

                        @Override
                        public void onError(JMResult error) {
                        }
                    });
        } else {
            CallNumber number = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallNumberExtInfo();
            JMToolkit.instance().getOrgManager().getVCardByNumber(number.getCallNumber(), true, new IJMCallback<VCard, JMResult>() {
                @Override
                public void onSuccess(VCard result) {
                    GzbNotificationService.inComingCallNameTemp = result.getName();
                    Log.e(TAG, "  GzbNotificationService.inComingCallNameTemp:" + GzbNotificationService.inComingCallNameTemp);
                }

                @Override
                public void onError(JMResult error) {
                }
            });
        }

        final int callType = event.isMeetingCall() ? 1 : 0;
        PendingIntent pendingIntent;
        if (event.isMeetingCall()) {
            pendingIntent = getIncomingConfCallIntentByNotification(event.getConfSerialNumber());
        } else {
            pendingIntent = getIncomingCallIntentByNotification(event.getCallNumber());
        }

        final String logTag = event.isMeetingCall() ? "IncomingConfCallEvent" : "IncomingCallEvent";
        final PendingIntent callIntent = pendingIntent;
        removeInComingCallNotification();
        mInCommingCallRunnable = new Runnable() {
            @Override
            public void run() {
                if (!mRunsOnForeground) {
                    Log.d(TAG, logTag + " -> mInComingCallRunnable ->!mRunsOnForeground");
                    GzbNotificationService.buildCallNotification(mAppContext, callType, callIntent);
                    mMainHandler.postDelayed(this, 1000);
                } else {
                    Log.d(TAG, logTag + " -> mInComingCallRunnable ->isRunsOnForeground");
                    return;
                }
            }
        };
        mMainHandler.postDelayed(mInCommingCallRunnable, 4000);
    }
}
