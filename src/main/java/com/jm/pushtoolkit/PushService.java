/*
 * Keeps a long-lived WebSocket connection to a push server and passes incoming push messages to
 * pluggable handlers. Callers drive it with start intents carrying a "command" extra, and the
 * settings those commands carry are persisted through PushConfigs; each onStartCommand then asks a
 * background ServiceHandler thread to connect if no connection exists. Connecting first looks up
 * the WebSocket URL with a JSON-RPC POST to the stored inner or outer address, then opens the
 * socket and blocks that thread until GzbWebSocketListener reports open, closing or failure. The
 * listener acknowledges frames, dispatches them to every registered AbstractPushHandler, and
 * schedules reconnects after a random delay that grows with consecutive attempts. A keep-alive
 * policy is told of connects and disconnects, and a persisted JobScheduler job is scheduled on
 * every start.
 */
package com.jm.pushtoolkit;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renlelia.gzb.logger.JeLog;
import com.renlelia.gzb.logger.Log;
import com.jm.pushtoolkit.config.PushConfigs;
import com.jm.pushtoolkit.config.PushToolkitConfig;
import com.jm.pushtoolkit.entity.JsonRpcResponse;
import com.jm.pushtoolkit.entity.MessageType;
import com.jm.pushtoolkit.entity.PushContent;
import com.jm.pushtoolkit.entity.PushStatusCode;
import com.jm.pushtoolkit.handler.AbstractPushHandler;
import com.jm.pushtoolkit.policy.FixedHeartbeatPolicy;
import com.jm.pushtoolkit.policy.IKeepAlivePolicy;
import com.jm.pushtoolkit.syncadapter.AccountHelper;
import com.jm.pushtoolkit.utils.PushConnectInterceptor;
import com.jm.pushtoolkit.utils.XmppStringUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class PushService extends Service implements IPushCore {

    public static final String PUSH_EXECUTE_KEEP_ALIVE_EXTRA = "PUSH_EXECUTE_KEEP_ALIVE_EXTRA";
    public static final String PUSH_EXECUTE_KEEP_ALIVE_PING_BY_HEART_BEAT = "PUSH_EXECUTE_KEEP_ALIVE_PING_BY_HEART_BEAT";
    public static final String PUSH_KEEP_ALIVE_FAIL_EXTRA = "PUSH_KEEP_ALIVE_FAIL_EXTRA";
    public static final String PUSH_CONNECT_POLICY_EXTRA = "PUSH_CONNECT_POLICY_EXTRA";

    private static final String BASE_URL = "ws://%s:%s/login";
    private static final String TAG = "PushService";
    /**
     * Message codes for ServiceHandler; sendServiceHandlerMsg keeps at most one pending message of
     * each code.
     */
    private static final int CONNECT_TO_WEB_SOCKET = 1;
    private static final int CLOSE_WEB_SOCKET = 2;
    private static final int PING = 3;
    /**
     * Notification id used both by this service's startForeground calls and by PushInnerService.
     */
    private static final int NOTIFICATION_ID = 2;
    public static final String PUSH_SERVICE_ACTION = "com.jm.pushtoolkit.PushService";

    /**
     * cancelJobScheduler cancels only this id, while setupJobScheduler first cancels every job the
     * app has scheduled.
     */
    private static final int GZB_JOB_ID = 1;
    /**
     * 15 * 60 * 1000 = 900000 ms, the override deadline of the one-shot job used from Android M
     * on.
     */
    private static final int MAX_EXECUTION_DELAY_MILLIS = 15 * 60 * 1000;

    private PushReceiver mPushReceiver;
    private GzbWebSocketListener mSocketListener;
    private PushToolkitConfig mToolkitConfig;
    /**
     * Consecutive login attempts since the last successful connect. loginPushService raises it by
     * one up to 10 and sets it to 0 on success, and autoReconnect reads it to size the delay. It
     * is atomic because autoReconnect runs on OkHttp callback threads while logins run on the
     * service looper.
     */
    private AtomicInteger connectTimes = new AtomicInteger(0);
    /**
     * User whose push token is used to log in. It is loaded from PushConfigs in onCreate and
     * replaced by a non-empty userId from the setPushToken command.
     */
    private String mUserId;
    /**
     * Null after onDestroy or stop; sendServiceHandlerMsg then drops every request, so no further
     * connect, close or ping runs.
     */
    private ServiceHandler mServiceHandler;
    private HandlerThread mHandlerThread;
    private IKeepAlivePolicy mPolicy;
    /**
     * Built lazily on the first login and reused for every later WebSocket.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * CopyOnWriteArrayList lets handlers be added or removed while the listener iterates the list
     * on an OkHttp thread; each loop sees a snapshot and cannot throw
     * ConcurrentModificationException.
     */
    private List<AbstractPushHandler> mPushHandlers = new CopyOnWriteArrayList<>();
    /**
     * Chooses which stored address requestPushUrl tries first: true for inner, false for outer.
     * The lookup loop rewrites it to the address it is currently trying, so the address tried last
     * is tried first next time.
     */
    private boolean mUserInnerAddr = false;

    /**
     * Adds the handler unless an equal one is already present, and reports whether it was added.
     * contains uses equals, so two distinct instances count as duplicates only if the handler
     * class makes them equal.
     */
    public boolean registerHandler(AbstractPushHandler handler) {
        if (!mPushHandlers.contains(handler)) {
            mPushHandlers.add(handler);
            return true;
        }
        return false;
    }

    /**
     * Removing a handler that isn't registered leaves the list unchanged.
     */
    public void unregisterHandler(AbstractPushHandler handler) {
        mPushHandlers.remove(handler);
    }

    /**
     * Runs once per service instance, before the first onStartCommand. It sets up the background
     * looper that runs every connect, close and ping, and starts the keep-alive policy with this
     * service as its core. The null checks keep an existing thread or policy from being replaced.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("PushService Thread");
            mHandlerThread.start();
            mServiceHandler = new ServiceHandler(mHandlerThread.getLooper());
        }

        // Reads the persisted user id, so a service the system restarts with no command still logs
        // in as the last user.
        mUserId = PushConfigs.getUserId(this);
        if (mPolicy == null) {
            mPolicy = new FixedHeartbeatPolicy(this);
            mPolicy.start();
        }

        // 启动广播监听
        mPushReceiver = new PushReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // 低电检测
        intentFilter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");

        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(mPushReceiver, intentFilter);

        // 注册同步帐号
        AccountHelper.addSyncAccount(this);
    }


    /**
     * Removes the foreground notification, quits the looper and nulls the handler so later
     * reconnect requests from socket callbacks are ignored. quitSafely still delivers messages
     * that are already due but drops delayed ones, such as a pending reconnect. The socket, the
     * policy and the handlers are not touched here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        stopForeground(true);
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
            mServiceHandler = null;
        }
        // unregisterReceiver throws if the receiver isn't registered; the exception is swallowed
        // so teardown finishes.
        try {
            unregisterReceiver(mPushReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Returning null means clients can't bind; the service is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind ");
        return super.onUnbind(intent);
    }

    /**
     * Order matters here. Commands run first, so a "start" command's config is loaded before the
     * fallback reload below, and the connect check runs last so it sees any state the command
     * changed. The intent is null when the system restarts this sticky service after killing it,
     * so the command check tests for null, while the policy receives the intent as is.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        //如果是外部传入的命令
        if(intent != null && intent.hasExtra("command")) {
            processCommands(intent);
        }

        // Reloads the config saved by an earlier start command, e.g. after a process restart. If
        // nothing was saved, initialize returns early and this retry repeats on the next start.
        if (mToolkitConfig == null) {
            Log.i(TAG, "mToolkitConfig is null? initialize again");
            // 是否内部已经配置好
            initialize(PushConfigs.getPushConfig(this));
        }

        mPolicy.onReceiveCommand(intent);
        // not connected and not connecting
        if (mSocketListener == null || mSocketListener.isDisconnected()) {
            Log.d(TAG, "onStartCommand: connection broken, try to reconnect");
            // The 500 ms delay and the de-duplication in sendServiceHandlerMsg mean a burst of
            // start intents within 500 ms produces a single login attempt.
            sendServiceHandlerMsg(CONNECT_TO_WEB_SOCKET, 500);
        }

        // The job is rescheduled on every start command; from M on it is one-shot, and this call
        // is what schedules it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupJobScheduler();
        }
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again with a null intent.
        return START_STICKY;

    }

    /**
     * IPushCore callback. It posts an immediate close request so the socket is cancelled on the
     * service looper.
     */
    @Override
    public void onConnectionUnavailable() {
        sendServiceHandlerMsg(CLOSE_WEB_SOCKET, 0);
    }

    /**
     * Posts a ping to the looper; a ping still pending is replaced, so repeated calls before it
     * runs send one ping.
     */
    @Override
    public void sendPing() {
        sendServiceHandlerMsg(PING, 0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * False before the first login and after a failed one, because loginPushService drops the
     * listener on failure.
     */
    @Override
    public boolean isConnected() {
        return mSocketListener != null ? mSocketListener.isConnected() : false;
    }

    @Override
    public String getUserExtra() {
        return PushConfigs.getUserExtra(this);
    }


    /**
     * Parses the JSON config into mToolkitConfig, reopens the log file under its base dir and
     * loads the handler class named in the config. That class must be an AbstractPushHandler with
     * a public constructor taking one String; the new instance gets this service as its core and
     * is registered. initialize() then runs on every registered handler, including earlier ones,
     * so a second call initializes them again. An exception while loading skips that loop for all
     * handlers.
     */
    private void initialize(String config) {
        // An empty config leaves mToolkitConfig null, so onStartCommand retries on the next start.
        if (TextUtils.isEmpty(config)) {
            Log.e(TAG, "initialize failed, config is empty");
            return;
        }
        mToolkitConfig = JSON.parseObject(config, PushToolkitConfig.class);
        // 注册日志功能
        // 刷新一次buffer
        flushLog();
        Log.init(mToolkitConfig.getBaseDir() + "/log", "jm_push_log.txt");

        // load handler
        try {
            Class<?> clazz = Class.forName(mToolkitConfig.getPushHandlerClassName());
            Constructor<?> cons = clazz.getConstructor(new Class[]{String.class});
            AbstractPushHandler handler = (AbstractPushHandler) cons.newInstance("CustomMessageHandler");
            handler.setPushCore(this);
            this.registerHandler(handler);

            // initialize
            for (AbstractPushHandler abstractPushHandler : this.mPushHandlers) {
                abstractPushHandler.initialize();
            }

        } catch (Exception e) {
            Log.e(TAG, "CAN NOT LOAD CUSTOM HANDLER:", e);
        }
        Log.i(TAG, "initialize finish");
    }

    /**
     * Only persists the four address settings and makes no connection. requestPushUrl reads them
     * back on the next login; a port outside 1000–65535, such as the default 0 for a missing
     * extra, makes that address skipped.
     */
    private void start(String innerHost, int innerPort, String outerHost, int outerPort) {
        Log.i(TAG, "start innerHost:" + innerHost + ", innerPort:" + innerPort + ", outerHost:" + outerHost + ", outerPort:" + outerPort);
        PushConfigs.saveInnerAddr(this, innerHost);
        PushConfigs.saveInnerPort(this, innerPort);

        PushConfigs.saveOuterAddr(this, outerHost);
        PushConfigs.saveOuterPort(this, outerPort);
    }

    /**
     * Tears down the push session. It clears the stored token for the current user, stops the
     * service, its job and its sync account, shuts down the handlers and quits the looper.
     * mServiceHandler is nulled before the socket is cancelled, so the onFailure that the
     * cancellation reports cannot queue a reconnect through autoReconnect.
     */
    private void stop() {
        Log.i(TAG, "*************** stop ***************");

        // clear push token
        if (!TextUtils.isEmpty(mUserId)) {
            PushConfigs.PushToken pushToken = PushConfigs.getPushToken(this, mUserId);
            if (pushToken != null) {
                // Stores an empty token under the existing version instead of deleting the entry.
                this.setPushToken(mUserId, "", pushToken.getVersion());
            }
        }
        //销毁
        Intent intent = new Intent(PushService.this, PushService.class);
        stopService(intent);
        cancelJobScheduler();

        AccountHelper.cancelSyncAccount(this);

        for (AbstractPushHandler handler : mPushHandlers) {
            handler.shutdown();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        mServiceHandler = null;
        mPolicy.stop();

        if (mSocketListener != null) {
            mSocketListener.closeWebSocket(PushStatusCode.NORMAL_CLOSURE, "close by shutdown");
        }
    }


    /**
     * Saves the token through PushConfigs, which reports whether it stored it; when it refuses,
     * the stored version is logged next to the new one. stop and a CONFLICT close call this with
     * an empty token.
     */
    public void setPushToken(String userId, String token, long version) {
        if (!PushConfigs.savePushToken(this, userId, token, version)) {
            PushConfigs.PushToken pushToken = PushConfigs.getPushToken(this, userId);
            Log.e(TAG, "setPushToken failed, oldVersion:" + pushToken.getVersion() + ", newVersion:" + version
                    + ", userId:" + userId);
        } else {
            Log.i(TAG, "setPushToken success, newVersion:" + version
                    + ", userId:" + userId);
        }
    }

    /**
     * Persists the extra; getUserExtra reads it back from PushConfigs on every call and doesn't
     * cache it.
     */
    public void setUserExtra(String extra) {
        PushConfigs.saveUserExtra(this, extra);
    }

    /**
     * Flushes the native log buffer through JeLog; initialize calls this before Log.init switches
     * the log file.
     */
    public void flushLog() {
        Log.i(TAG, "flush log");
        JeLog.JNI_fflush();
    }

    /**
     * Dispatches one intent command by name. "initialize" and unknown names do nothing. An
     * exception from a command is logged and swallowed, so onStartCommand still goes on to its
     * connect check.
     */
    private void processCommands(Intent intent) {
        String command = intent.getStringExtra("command");
        if (TextUtils.isEmpty(command)) {
            Log.w(TAG, "CAN NOT PROCESS EMPTY COMMAND");
            return;
        }
        Log.i(TAG, "processCommands:" + command);
        try {
            switch (command) {
                case "initialize": {
                    break;
                }

                case "start": {
                    // The config is saved before it is parsed, so even a config that initialize
                    // rejects is what onStartCommand reloads later.
                    String config = intent.getStringExtra("config");
                    PushConfigs.savePushConfig(this, config); // 保存配置
                    this.initialize(config);

                    String innerHost = intent.getStringExtra("innerHost");
                    int innerPort = intent.getIntExtra("innerPort", 0);

                    String outerHost = intent.getStringExtra("outerHost");
                    int outerPort = intent.getIntExtra("outerPort", 0);
                    start(innerHost, innerPort, outerHost, outerPort);
                    break;
                }
                case "stop": {
                    stop();
                    break;
                }
                case "setPushToken": {
                    String userId = intent.getStringExtra("userId");
                    String token = intent.getStringExtra("token");
                    // version defaults to 0 when the extra is missing.
                    long version = intent.getLongExtra("version", 0);
                    // An empty userId keeps the current user, but the token is still saved under
                    // the userId passed in.
                    if (!TextUtils.isEmpty(userId)) {
                        mUserId = userId;
                        PushConfigs.saveUserId(this, userId);
                    }
                    this.setPushToken(userId, token, version);
                    break;
                }
                case "setExtra": {
                    String extra = intent.getStringExtra("extra");
                    this.setUserExtra(extra);
                    break;
                }
                case "flushLog": {
                    this.flushLog();
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "PROCESS COMMAND:" + command + " failed:" + e);
        }
    }

    /**
     * Runs on mHandlerThread. Logins, which block on network calls and on waitForConnectionResult,
     * therefore never run on the main thread, and they run one at a time.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_TO_WEB_SOCKET: {
                    // need keep-alive, but connection not exist
                    loginPushService();
                    break;
                }
                // Both requests act on the current listener; a null listener means there is no
                // socket to close or ping.
                case CLOSE_WEB_SOCKET: {
                    if (mSocketListener != null) {
                        mSocketListener.closeWebSocket(PushStatusCode.NORMAL_CLOSURE, "close by user");
                    }
                    break;
                }
                case PING: {
                    if (mSocketListener != null) {
                        mSocketListener.ping();
                    }
                    break;
                }
            }
        }
    }

    /**
     * From Android O a foreground notification needs a channel. One is created under a fixed id
     * with high importance, and an empty notification is built on it. Older versions use a bare
     * Notification.
     */
    private Notification obtainNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "JM_CHANNEL_ID";
            String CHANNEL_ONE_NAME = "JM_FOREGROUND";
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            /* 创建通道 */
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);

            /* 创建通知 */
            Notification notification = null;
            notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID).build();
            return notification;
        } else {
            return new Notification();
        }
    }

    /**
     * Picks how to enter the foreground by API level. O and later use the channel notification.
     * N_MR1 up to O post a bare notification and then start PushInnerService, which posts one
     * under the same id and stops itself. Lollipop up to N_MR1 post only the bare notification.
     * Below Lollipop nothing is done, and failures are logged and ignored.
     */
    private void startForegroundCompat() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(NOTIFICATION_ID, obtainNotification());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // use internal startForeground implementation
                startForeground(NOTIFICATION_ID, new Notification());
                startService(new Intent(PushService.this, PushInnerService.class));

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                // use non internal startForeground implementation
                startForeground(NOTIFICATION_ID, new Notification());
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR in startForegroundCompat:" + e);
        }
    }

    /**
     * Schedules PushScheduleService as job GZB_JOB_ID after cancelling every job this app has
     * scheduled. From M on, the job is one-shot and runs between 4 and 15 minutes later; before M,
     * it repeats every 4 minutes. It needs any network, and a result <= 0 from schedule means
     * failure, which is only logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupJobScheduler() {
        try {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
            JobInfo.Builder builder = new JobInfo.Builder(GZB_JOB_ID,
                    new ComponentName(getPackageName(), PushScheduleService.class.getName()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setMinimumLatency(4 * 60 * 1000); // wait at least
                builder.setOverrideDeadline(MAX_EXECUTION_DELAY_MILLIS); // maximum delay
            } else {
                builder.setPeriodic(4 * 60 * 1000); // period
            }
            // Persisting needs the boot-completed permission; without it scheduling throws, and
            // the catch below only logs the error.
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            int result = jobScheduler.schedule(builder.build());
            if (result <= 0) {
                Log.e(TAG, "schedule error！");
            } else {
                Log.i(TAG, "setup job scheduler");
            }
        } catch (Exception e) {
            Log.e(TAG, "can not set up scheduler:", e);
        }
    }

    /**
     * Cancels only this job id; below Lollipop there is no job to cancel.
     */
    private void cancelJobScheduler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(GZB_JOB_ID);
        }
    }


    /**
     * Runs only on the service looper. It returns early if a listener is connecting or connected,
     * or if there is no network. Otherwise it marks the listener CONNECTING, fetches the WebSocket
     * URL, checks the device token, push token and URL, then opens the socket and blocks up to 10
     * s for the listener's result. Failed checks and failed connects set mSocketListener to null,
     * so the next onStartCommand sees no listener and asks to connect again.
     */
    private void loginPushService() {
        Log.i(TAG, "begin loginPushService");

        if (mSocketListener == null) {
            mSocketListener = new GzbWebSocketListener();
        }
        // A new listener starts DISCONNECTED and passes this check; a connecting or connected one
        // returns here.
        if (!mSocketListener.isDisconnected()) {
            Log.w(TAG, "already connected, no need to login, state:" + mSocketListener.getConnState());
            return;
        }

        // Returns without scheduling a retry; the next start command or network callback has to
        // ask again.
        if (!this.isNetworkAvailable()) {
            Log.w(TAG, "network is unavailable, will not try login");
            return;
        }

        // Set before the slow URL lookup, so an onStartCommand that runs meanwhile sees a listener
        // that isn't disconnected and doesn't queue another login.
        mSocketListener.setConnecting();

        // Blocking HTTPS lookup; returns null when neither stored address yields a URL.
        String pushUrl = requestPushUrl();
        String deviceToken = (mToolkitConfig == null ? "" : mToolkitConfig.getDeviceToken());
        PushConfigs.PushToken pushToken = PushConfigs.getPushToken(this, mUserId);
        if (TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(pushToken.getToken()) ||
                TextUtils.isEmpty(pushUrl)) {
            Log.e(TAG, "loginPushService failed:deviceToken empty:" + TextUtils.isEmpty(deviceToken)
                    + ", userId:" + mUserId
                    + ", pushToken empty:" + TextUtils.isEmpty(pushToken.getToken())
                    + ", pushUrl:" + pushUrl);
            // No reconnect is scheduled here, so the next try waits for another start command.
            mSocketListener = null;
            return;
        }

        // 增大重连次数
        if (connectTimes.get() < 10) {
            connectTimes.incrementAndGet();
        }

        Log.d(TAG, "loginPushService: connect times:" + connectTimes.get());

        String fullPushUrl = appendPushUrlParams(pushUrl, pushToken.getToken(), deviceToken);
        // create connection
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .addInterceptor(new PushConnectInterceptor())
                    .build();


        }

        try {
            // reset closes the condition before the new socket is created, so a signal left open
            // by the previous connection can't make waitForConnectionResult return at once. It
            // also records the token and user that a CONFLICT close will clear.
            mSocketListener.reset(pushToken, mUserId);
            Request request = new Request.Builder().url(fullPushUrl).build();
            // The socket is stored here as well as in onOpen, so closeWebSocket can cancel a
            // socket that never opened.
            mSocketListener.mWebSocket = mOkHttpClient.newWebSocket(request, mSocketListener);
            // False only when 10 s pass and none of onOpen, onClosing or onFailure has opened the
            // condition.
            if (!mSocketListener.waitForConnectionResult()) {
                Log.e(TAG, "wating for connection response time out");
                try {
                    // 主动关闭连接
                    mSocketListener.closeWebSocket(PushStatusCode.NORMAL_CLOSURE, "CONNECT TIMEOUT!!!");
                } catch (Exception e) {
                    Log.e(TAG, "close websocket error:", e);
                }
                mSocketListener = null;
            } else if (!mSocketListener.isConnected()) {
                Log.e(TAG, "connect to server failed");
                mSocketListener = null;
            } else {
                Log.i(TAG, "login push server success");
                // connect success, reset connect times
                connectTimes.set(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "error in build request.url:" + pushUrl + ", error:" + e);
        }
    }

    /**
     * Runs when the app's task is removed. Starting the service again re-enters onStartCommand,
     * which queues a login if no socket is open.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "onTaskRemoved");
        try {
            Intent intent = new Intent(PushService.this, PushService.class);
            // restart the service with an explicit action
            intent.setAction(PushService.PUSH_SERVICE_ACTION);
            startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT start service " + e);
        }
    }

    /**
     * Helper for startForegroundCompat. It enters the foreground under the same NOTIFICATION_ID,
     * stops itself at once, and its onDestroy removes its notification with stopForeground(true).
     */
    public static class PushInnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(NOTIFICATION_ID, new Notification());
            // stop self
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            stopForeground(true);
            Log.d(TAG, "PushInnerService onDestroy: ");
        }
    }

    /**
     * Posts a message to the service looper and replaces any pending one with the same code, so
     * the latest delay wins. For example, a connect queued with 500 ms followed by autoReconnect's
     * 12000 ms leaves one connect due 12 s later. Does nothing once mServiceHandler is null.
     */
    private void sendServiceHandlerMsg(int what, long delayMillis) {
        if (mServiceHandler == null) {
            return;
        }

        Log.d(TAG, "sendServiceHandlerMsg what:" + what + ", delayMillis:" + delayMillis);
        // avoid repeat message
        if (mServiceHandler.hasMessages(what)) {
            Log.d(TAG, "message repeat what:" + what + ", delayMillis:" + delayMillis);
            mServiceHandler.removeMessages(what);
        }
        mServiceHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    private String requestPushUrl() {
        int port = 0;
        String address = "";
        List<String> addrFlags = new ArrayList<>();
        // With false, the order is outer then inner; with true, inner then outer.
        if (mUserInnerAddr) {
            addrFlags.add("inner");
            addrFlags.add("outter");
        } else {
            addrFlags.add("outter");
            addrFlags.add("inner");
        }

        for (String addrFlag : addrFlags) {
            address = PushConfigs.getInnerAddr(this);
            port = PushConfigs.getInnerPort(this);
            // Set for each candidate before validation. Starting with outer, an outer failure
            // followed by an inner success leaves it true, so the next lookup starts with inner.
            mUserInnerAddr = true;
            if ("outter".equals(addrFlag)) {
                address = PushConfigs.getOuterAddr(this);
                port = PushConfigs.getOuterPort(this);
                mUserInnerAddr = false;
            }

            if (TextUtils.isEmpty(address) || port < 1000 || port > 65535) {
                continue;
            }

            // A fresh client per attempt, with a 2 s connect timeout, keeps an unreachable address
            // from holding up the fallback for long.
            OkHttpClient okHttpClient = PushService.getOkHttpClient();

            String json = "{\"jsonrpc\":\"2.0\" , \"method\":\"utils.client.getServerAddrConfig\" , " +
                    "\"id\":\"" + UUID.randomUUID().toString() + "\",\n" +
                    "\"params\":{\n" +
                    "\"serverAddr\" : \"" + address + "\",\n" +
                    "\"userId\" : \"\"\n" +
                    "}\n" +
                    "}";
            final MediaType jsonMediaType
                    = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(jsonMediaType, json);

            Request.Builder builder = new Request.Builder();
            String urlForGetPushUrl = String.format(Locale.US, "https://%s:%s/%s", address, port, "jsonrpc");

            Request request = builder.url(urlForGetPushUrl).post(body).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String string = responseBody.string();
                    Log.d(TAG, "string===" + string);
                    // A reply that isn't a JSON object fails this cast and falls to the catch,
                    // moving on to the next address.
                    JSONObject jsonObject = (JSONObject) JSON.parse(string);
                    jsonObject.get("result");
                    JsonRpcResponse result = JSON.parseObject(string, JsonRpcResponse.class);
                    return result.getResult().getPushUrl();
                }
            } catch (Exception e) {
                Log.e(TAG, "request push url failed:", e);
            }
        }

        return null;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        if (net != null) {
            return net.isConnected();
        }
        return false;
    }


    /**
     * A new instance is created when loginPushService finds no listener. It tracks the connection
     * state, wakes the waiting login thread through mCondition, and turns server frames into
     * handler calls and ACKs. Its callbacks run on OkHttp threads, so handlers are invoked there
     * and not on the service looper.
     */
    class GzbWebSocketListener extends WebSocketListener {
        private static final int DISCONNECTED = 0;
        private static final int CONNECTING = 1;
        private static final int CONNECTED = 2;
        /**
         * Starts at 0, DISCONNECTED. loginPushService moves it to CONNECTING, onOpen to CONNECTED,
         * and onClosing or onFailure back to DISCONNECTED.
         */
        private int mConnState;
        private WebSocket mWebSocket;
        /**
         * reset closes it before each connect, and onOpen, onClosing or onFailure open it;
         * waitForConnectionResult blocks on it.
         */
        private ConditionVariable mCondition = new ConditionVariable();
        /**
         * Token and user this connection logged in with. onClosing uses them to clear the token on
         * CONFLICT even if mUserId has changed since.
         */
        private PushConfigs.PushToken mPushToken;
        private String mCurrentUserId;

        /**
         * Blocks the calling thread for up to 10000 ms; true means a callback reported a result,
         * false means a timeout.
         */
        public boolean waitForConnectionResult() {
            return mCondition.block(10 * 1000);
        }

        public void reset(PushConfigs.PushToken pushToken, String userId) {
            mCondition.close();
            mWebSocket = null;
            mPushToken = pushToken;
            mCurrentUserId = userId;
        }

        public void setConnecting() {
            mConnState = CONNECTING;
        }

        public int getConnState() {
            return mConnState;
        }

        public boolean isDisconnected() {
            return mConnState == DISCONNECTED;
        }

        public boolean isConnected() {
            return mConnState == CONNECTED;
        }

        /**
         * code and reason are only logged; the socket is cancelled outright and no close frame is
         * sent. Without a socket this does nothing.
         */
        public void closeWebSocket(int code, String reason) {
            Log.d(TAG, "closeWebSocket: code " + code + " reason " + reason);
            if (mWebSocket != null) {
                // will trigger onFailure
                mWebSocket.cancel();
            }
        }

        /**
         * Sends one PING frame with a new random id and the current time. The reply arrives as a
         * PONG, which onMessage dispatches without an ACK. Nothing is sent without a socket.
         */
        public void ping() {
            if (mWebSocket != null) {
                PushContent ackMessage = new PushContent();
                PushContent.Message message = new PushContent.Message();
                message.setType(MessageType.PING.getName());
                message.setMsgId(UUID.randomUUID().toString());
                message.setTimestamp(System.currentTimeMillis());
                ackMessage.setMessage(message);
                String toJSONString = JSON.toJSONString(ackMessage);
                Log.d(TAG, "SEND:" + toJSONString);
                // 每次调用发一条
                mWebSocket.send(toJSONString);
            }
        }


        /**
         * Unpacks the notification and passes its fields to every handler. When the notification
         * has no fromId, the id comes from XmppStringUtils.parseLocalpart of the extras pid. Each
         * handler call has its own try, so one failing handler doesn't stop the rest.
         */
        private void handleNotification(PushContent.Notification notification) {
            PushContent.Notification.Extras extras = notification.getExtras();
            String msgId = notification.getMsgId();
            String alert = notification.getAlert();
            int badge = notification.getBadge();
            String sound = notification.getSound();
            String from = extras.getSenderUserName();
            String fromId = TextUtils.isEmpty(notification.getFromId()) ? XmppStringUtils.parseLocalpart(extras.getPid()) : notification.getFromId();
            String fromType = notification.getFromType();
            String fromHeaid = extras.getSenderUserCustomId();
            long timestamp = notification.getTimestamp();

            // 处理消息
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handleNotification(alert, badge,
                            fromId, fromType, from, fromHeaid, msgId, sound, timestamp);
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE PUSH MESSAGE FILED:", e);
                }
            }
        }

        /**
         * Passes the call id and caller from the extras and the sender type from the message to
         * each handler.
         */
        private void handleCallEvent(PushContent.Message message) {
            PushContent.Message.Extras extras = message.getExtras();
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handleCallEvent(extras.getCallId(), extras.getCaller(), message.getFromType());
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE CALL EVENT FILED:", e);
                }
            }
        }

        /**
         * Handlers are only told the event occurred; no message content is passed.
         */
        private void handleUrgentNoticeEvent(PushContent.Message message) {
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handleUrgentNoticeEvent();
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE URGENT NOTICE EVENT FILED:", e);
                }
            }
        }

        private void handleAwakenNoticeEvent(PushContent.Message message) {
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handleAwakenNoticeEvent();
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE AWAKEN NOTICE EVENT FILED:", e);
                }
            }
        }

        /**
         * Passes the upload directory from the message extras to each handler.
         */
        private void handleBlackBoxEvent(PushContent.Message message) {
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handleBlackBoxEvent(message.getExtras().getUploadDir());
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE AWAKEN NOTICE EVENT FILED:", e);
                }
            }
        }

        private void handlePongEvent(PushContent.Message message) {
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handlePong();
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE PONG EVENT FILED:", e);
                }
            }
        }

        /**
         * The alert comes from the extras, while sender, sound and timestamp come from the message
         * itself.
         */
        private void handleOfflineEvent(PushContent.Message message) {
            PushContent.Message.Extras extras = message.getExtras();
            String alert = extras.getAlert();
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handleOffline(alert, message.getFromId(), message.getFromType(), message.getSound(), message.getTimestamp());
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE OFFLINE EVENT FILED:", e);
                }
            }
        }

        /**
         * Passes the items list from the message extras to each handler.
         */
        private void handleClearEvent(PushContent.Message message) {
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handleClearNotification(message.getExtras().getItems());
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE CLEAR EVENT FILED:", e);
                }
            }
        }

        /**
         * onClosing calls this on UNAUTHORIZED or FORBIDDEN and schedules no reconnect. The
         * connection stays down until a later start command, such as setPushToken, triggers a
         * login.
         */
        public void handlePushTokenInvalidEvent() {
            for (AbstractPushHandler pushHandler : mPushHandlers) {
                try {
                    pushHandler.handlePushTokenInvalid();
                } catch (Exception e) {
                    Log.e(TAG, "HANDLE PUSH TOKEN INVALID EVENT FILED:", e);
                }
            }
        }

        /**
         * Builds an ACK whose extras reqId is the msgId of the received item. It is sent on the
         * current socket, or only logged if there is none.
         */
        private void doSendAckToServer(String reqId) {
            PushContent ackMessage = new PushContent();
            PushContent.Message message = new PushContent.Message();
            message.setType(MessageType.ACK.getName());
            message.setMsgId(UUID.randomUUID().toString());
            message.setTimestamp(System.currentTimeMillis());
            PushContent.Message.Extras ackExtras = new PushContent.Message.Extras();
            ackExtras.setReqId(reqId);
            message.setExtras(ackExtras);
            ackMessage.setMessage(message);

            if (mWebSocket != null) {
                Log.d(TAG, "SEND:" + JSON.toJSONString(ackMessage));
                mWebSocket.send(JSON.toJSONString(ackMessage));
            } else {
                Log.e(TAG, "webSocket is null, can not send ack " + reqId);
            }
        }

        /**
         * Queues a login after a random delay in [0, connectTimes × 5000) ms. For example, after
         * the third failed attempt the delay is 0–14999 ms, and at the cap of 10 it is at most
         * 49999 ms. A count of 0, as when an established connection drops after a successful
         * login, reconnects at once.
         */
        private void autoReconnect() {
            int connectTime = connectTimes.get();
            if (connectTime < 0) {
                Log.w(TAG, String.format(Locale.US, "connectTime is less than zero:", connectTime));
                connectTime = 0;
            }
            int delay = 0;
            try {
                if (connectTime > 0) {
                    delay = new Random().nextInt(connectTime * 5 * 1000);
                }
            } catch (Exception e) {

            }

            delay = connectTime == 0 ? 0 : delay;
            Log.i(TAG, "close on failure, reconnect server after " + delay + " milliseconds");
            // reconnect after a random delay growing with the connect times
            sendServiceHandlerMsg(CONNECT_TO_WEB_SOCKET, delay);
        }

        /**
         * Parses each text frame as PushContent. A frame with a message is ACKed by its msgId
         * unless it is a PONG, then dispatched by type; unknown types are ACKed but not
         * dispatched. A frame with only a notification is ACKed and passed to handleNotification.
         * Frames that fail to parse are logged and dropped without an ACK.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.d(TAG, "RECV:" + text);
            PushContent pushContent;
            try {
                pushContent = JSON.parseObject(text, PushContent.class);
            } catch (Exception e) {
                Log.e(TAG, "can not parse json:" + text + ", error:" + e);
                return;
            }


            // A frame carrying both a message and a notification is handled only as a message.
            if (pushContent.getMessage() != null) {
                String type = pushContent.getMessage().getType();

                // PONG不需要返回ACK
                if (!MessageType.PONG.getName().equals(type)) {
                    doSendAckToServer(pushContent.getMessage().getMsgId());
                }

                if (MessageType.CALL_EVENT.getName().equals(type)) {
                    handleCallEvent(pushContent.getMessage());
                } else if (MessageType.URGENT_NOTICE.getName().equals(type)) {
                    handleUrgentNoticeEvent(pushContent.getMessage());
                } else if (MessageType.PONG.getName().equals(type)) {
                    handlePongEvent(pushContent.getMessage());
                } else if (MessageType.OFFLINE.getName().equals(type)) {
                    handleOfflineEvent(pushContent.getMessage());
                } else if (MessageType.CLEAR.getName().equals(type)) {
                    handleClearEvent(pushContent.getMessage());
                } else if (MessageType.AWAKEN_NOTICE.getName().equals(type)) {
                    handleAwakenNoticeEvent(pushContent.getMessage());
                } else if (MessageType.BLACK_BOX.getName().equals(type)) {
                    handleBlackBoxEvent(pushContent.getMessage());
                }
            } else if (pushContent.getNotification() != null) {
                doSendAckToServer(pushContent.getNotification().getMsgId());
                handleNotification(pushContent.getNotification());
            }
        }

        /**
         * Marks the connection up, stores the socket for sends and wakes the login thread, which
         * then sees isConnected true and resets connectTimes.
         */
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d(TAG, "onOpen: " + response.toString());
            mConnState = CONNECTED;
            mWebSocket = webSocket;
            mCondition.open();
            mPolicy.onConnected();
        }

        /**
         * The server has begun closing. State, waiter and policy are updated as in onFailure, then
         * the close code decides what follows. BAD_REQUEST and ACCOUNT_LOCKED stop without
         * reconnecting, UNAUTHORIZED and FORBIDDEN tell handlers the token is invalid without
         * reconnecting, CONFLICT clears the stored token and reconnects, and any other code
         * reconnects.
         */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.e(TAG, "onClosing! Code: " + code + ", Reason: " + reason);
            mConnState = DISCONNECTED;
            mCondition.open();

            mPolicy.onDisconnected();

            switch (code) {
                case PushStatusCode.BAD_REQUEST: {
                    Log.e(TAG, "onClosing: did not reconnect");
                    break;
                }
                case PushStatusCode.UNAUTHORIZED:
                case PushStatusCode.FORBIDDEN: {
                    Log.e(TAG, "onClosing: pushToken is invalid, request main process to get new token");
                    handlePushTokenInvalidEvent();
                    break;
                }
                case PushStatusCode.CONFLICT: {
                    Log.e(TAG, "onClosing: onConflict, begin to clear push token");
                    // The token is cleared for the user captured by reset, not for whatever
                    // mUserId holds now.
                    if (mPushToken != null) {
                        PushService.this.setPushToken(mCurrentUserId, "", mPushToken.getVersion());
                    }
                    autoReconnect();
                    break;
                }
                case PushStatusCode.ACCOUNT_LOCKED: {
                    Log.e(TAG, "onClosing: did not reconnect");
                    break;
                }
                default: {
                    autoReconnect();
                }
            }

        }

        /**
         * Network errors, failed handshakes and cancel() all end here, and each schedules a
         * reconnect. When stop() caused it, mServiceHandler is already null, so that reconnect is
         * dropped.
         */
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.e(TAG, "onFailure: " + t + " response " + (response != null ? response.toString() : "null"));
            mConnState = DISCONNECTED;
            //通知死了
            mCondition.open();
            mPolicy.onDisconnected();
            autoReconnect();
        }
    }

    /**
     * Builds a new client on every call for the one-off URL lookup. Here the interceptor is a
     * network interceptor, while the WebSocket client adds it as an application interceptor.
     */
    public static OkHttpClient getOkHttpClient() {
        // 连接超时2秒，写超时15秒，读超时30秒
        return new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new PushConnectInterceptor())
                .build();
    }

    public static String appendPushUrlParams(String url, String pushToken, String deviceToken) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("pushToken");
        urlBuilder.append("=");
        urlBuilder.append(pushToken);
        urlBuilder.append("&deviceToken");
        urlBuilder.append("=");
        urlBuilder.append(deviceToken);
        return url + (url.contains("?") ? "&" : "?") + urlBuilder;
    }
}
