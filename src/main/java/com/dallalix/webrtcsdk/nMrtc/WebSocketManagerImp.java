/*
 * Wraps one WsManager connection identified by reqId. Connect builds a fresh WsManager for wsUrl
 * and starts it, Send pushes text through it and reports the outcome to CallBack, and DisConnect
 * stops and drops it. The events listener is handed to each new WsManager, so WebSocket callbacks
 * go there and not to this class. A one-slot int array, mwaitInt, serves as both lock and state so
 * that a connect does not overlap a teardown. Logging uses the platform log for reqId
 * "link_platform" and the conference log when isConference is set.
 */
package com.dallalix.webrtcsdk.nMrtc;

import android.content.Context;
import android.text.TextUtils;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.events.CallBack;
import com.dallalix.webrtcsdk.nMrtc.wscore.WsManager;
import com.dallalix.webrtcsdk.struct.UpErrorInfo;

import okhttp3.OkHttpClient;

public class WebSocketManagerImp implements WebSocketManager {
    private static final String TAG = "keda_" + WebSocketManagerImp.class.getSimpleName();

    private static final String TO_PLATFORM = "PLATFORM_ To_platform: ";
    private static final String TO_NMEDIA = "NMEDIA_ To_nmedia: ";

    private Context mContext;
    public String wsUrl;
    public  int reqType ;
    public String reqId;

    public String strMsg;

    /**
     * Both constructors overwrite this default, so the value reaching needReconnect is always the
     * caller's.
     */
    private int recontime = 10;//10s重连

    private WsEventsListener events;

    private boolean isConference;


    private WsManager wsManager = null;

    private boolean nmedialog_to_platform = false;
    /**
     * Index 0 is guarded by synchronizing on the array itself. It is 0 after the four-argument
     * constructor, 2 after the five-argument one or after any DisConnect, and 1 only inside
     * DisConnect's locked block.
     */
    private volatile int[] mwaitInt = {0};

    /**
     * The value is forwarded only to a live manager. Before Connect or after DisConnect it is
     * logged and dropped, not kept for the next manager.
     */
    public void setSkipSleep(boolean t) {
        if (wsManager != null) {
            wsManager.setSkipSleep(t);
        } else {
            Log4jUtils.getInstance().warn("wsManager is null skipSleep:" + t);
        }
    }

    public void setNmedialog_to_platform(boolean t) {
        nmedialog_to_platform = t;
    }


    public void setConference(boolean conference) {
        isConference = conference;
    }

    public boolean isConference() {
        return isConference;
    }

    public WsEventsListener getEvents() {
        return events;
    }

    /**
     * A listener set after Connect reaches only a manager built by a later Connect, because the
     * current one received the old reference when it was built.
     */
    public void setEvents(WsEventsListener events) {
        this.events = events;
    }

    public void WebSocketSetUrl(String url) {
        this.wsUrl = url;
    }

    public WebSocketManagerImp(Context mContext, String url, int recontime, String reqId) {
        this.mContext = mContext;
        this.wsUrl = url;
        this.recontime = recontime;
        this.reqId = reqId;
    }

    public WebSocketManagerImp(Context mContext, String url, int recontime, String reqId, WsEventsListener events) {
        this.mContext = mContext;
        this.wsUrl = url;
        this.recontime = recontime;
        this.reqId = reqId;
        this.events = events;
        // Starts in the idle state 2, whereas the four-argument constructor leaves 0. Neither
        // value is 1, so neither blocks the first connect.
        synchronized (mwaitInt) {
            mwaitInt[0] = 2;
        }
    }

    /**
     * 启动连接
     */
    @Override
    public void Connect() {
        if (reqId != null && reqId.equals("link_platform")){
            Log4jUtils.getPlatform().debug(TO_PLATFORM+" wsUrl:" +wsUrl);
        }
        if (isConference){
            Log4jUtils.getConference().debug(reqId+" wsUrl:" +wsUrl);
        }
        connectNmrtcServer();
    }

    /**
     * 断开连接
     */
    @Override
    public void DisConnect() {
        // The whole teardown runs under the lock, so connectNmrtcServer cannot test the state or
        // replace wsManager partway through it. The notify wakes at most one thread waiting on the
        // array.
        synchronized (mwaitInt) {
            mwaitInt[0] = 1;

            if (wsManager != null) {
                Log4jUtils.getInstance().debug(" =========DisConnect ");
                wsManager.stopConnect();
                wsManager = null;
            }
            mwaitInt[0] = 2;
            mwaitInt.notify();
        }
    }

    @Override
    public boolean Send(String msg) {
        boolean sMsg = false;
        // A missing manager or a null message returns false with only a warning log and no error
        // report to CallBack.
        if (null != wsManager && msg != null) {
            sMsg = wsManager.sendMessage(msg);
            if (sMsg){
                if (isConference){
                    Log4jUtils.getConference().debug("WSINFO "+ " reqId:" +reqId+" msg:"+msg);
                }else {
                    Log4jUtils.getInstance().debug("WSINFO "+ " reqId:" +reqId+" msg:"+msg);
                }

                if (reqId != null && reqId.equals("link_platform")){
                    Log4jUtils.getPlatform().debug(TO_PLATFORM+msg);
                }
                if (nmedialog_to_platform){
                    Log4jUtils.getPlatform().debug(TO_NMEDIA + reqId+" "+msg);
                }
            }

            if (!sMsg){
                // A failed heartbeat or 'Client-' message is reported with request type -1 instead
                // of reqType. The code 3500 is passed in both branches.
                if (msg.contains("heartbeat") || msg.contains("Client-") ){
                    CallBack.upErrInfo(reqId,-1, 3500,
                            "send msg failed",msg);
                }else {
                    CallBack.upErrInfo(reqId, reqType, 3500,
                            "send msg failed",msg);
                }
            } else {
                // Each successful non-heartbeat send stores an UpErrorInfo holding the message and
                // reqId in CallBack.gErrInfoMap, keyed by reqId.
                if (!msg.contains("heartbeat")){
                    UpErrorInfo upErrorInfo = new UpErrorInfo();
                    upErrorInfo.setsSendMessage(msg);
                    upErrorInfo.setsReqeuestId(reqId);
                    CallBack.gErrInfoMap.put(reqId,upErrorInfo);
                }
            }

        } else {
            Log4jUtils.getInstance().warn("wsManager == null or msg = " + msg);
        }

        return sMsg;
    }


    /**
     * 连接nmrtcserver
     */
    private void connectNmrtcServer() {
        if (!TextUtils.isEmpty(wsUrl) && wsUrl.contains("ws")) {
            synchronized (mwaitInt) {
                // 正在断开时等待断开完成
                if (mwaitInt[0] == 1) {
                    try {
                        mwaitInt.wait();
                    } catch (InterruptedException e) {
                        Log4jUtils.getInstance().error(e.toString());
                        e.printStackTrace();
                    }
                }
            }
            if (null != wsManager) {
                wsManager.stopConnect();
                wsManager = null;
            }
            // Each connect stops any earlier manager and then builds a new OkHttp client with
            // connection-failure retry, plus a WsManager set to reconnect using recontime. The
            // listener is attached before startConnect so that it receives the first callbacks.
            wsManager = new WsManager.Builder(mContext)
                    .client(
                            new OkHttpClient().newBuilder()
                                    .retryOnConnectionFailure(true)
                                    .build())
                    .needReconnect(true, recontime)
                    .wsUrl(wsUrl)
                    .build();
            wsManager.setWsStatusListener(events);
            wsManager.startConnect();
        }
    }

/**
* @Description ws主动断开
* @Return boolean
*/
    public boolean closeChannel() {
        if (null != wsManager) {
            // Starts a close with 1000, the WebSocket normal-closure code, and returns OkHttp's
            // close result. Unlike DisConnect, it keeps wsManager and leaves mwaitInt untouched.
            return wsManager.getWebSocket().close(1000, "manual close ws");
        }
        return false;
    }
}
