package com.dallalix.webrtcsdk.nMrtc.wscore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.nMrtc.WsEventsListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One OkHttp websocket with its state (connecting, connected, reconnecting, disconnected) and,
 * when asked for, reconnection after the given number of seconds whenever the link fails. Events
 * go to the WsEventsListener set.
 */
public class WsManager implements IWsManager {

    public static final int CONNECTED = 1;
    public static final int CONNECTING = 0;
    public static final int RECONNECT = 2;
    public static final int DISCONNECTED = -1;

    private final Context mContext;
    private final String wsUrl;
    private final boolean isNeedReconnect;
    private final int reconnectSeconds;
    private OkHttpClient mOkHttpClient;
    private WebSocket mWebSocket;
    private WsEventsListener wsStatusListener;
    private int mCurrentStatus = DISCONNECTED;
    private boolean isManualClose;
    private boolean skipSleep;
    private final Handler wsMainHandler = new Handler(Looper.getMainLooper());

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (wsStatusListener != null) {
                wsStatusListener.onReconnect();
            }
            buildConnect();
        }
    };

    private final WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            mWebSocket = webSocket;
            setCurrentStatus(CONNECTED);
            wsMainHandler.removeCallbacks(reconnectRunnable);
            if (wsStatusListener != null) {
                wsStatusListener.onOpen(response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (wsStatusListener != null) {
                wsStatusListener.onMessage(bytes);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (wsStatusListener != null) {
                wsStatusListener.onMessage(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            if (wsStatusListener != null) {
                wsStatusListener.onClosing(code, reason);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            setCurrentStatus(DISCONNECTED);
            if (wsStatusListener != null) {
                wsStatusListener.onClosed(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            setCurrentStatus(DISCONNECTED);
            if (wsStatusListener != null) {
                wsStatusListener.onFailure(t, response);
            }
            tryReconnect();
        }
    };

    private WsManager(Builder builder) {
        mContext = builder.mContext;
        wsUrl = builder.wsUrl;
        isNeedReconnect = builder.needReconnect;
        reconnectSeconds = builder.reconnectSeconds;
        mOkHttpClient = builder.mOkHttpClient;
    }

    private void tryReconnect() {
        if (!isNeedReconnect || isManualClose) {
            return;
        }
        setCurrentStatus(RECONNECT);
        long delay = skipSleep ? 0 : TimeUnit.SECONDS.toMillis(Math.max(0, reconnectSeconds));
        wsMainHandler.postDelayed(reconnectRunnable, delay);
    }

    private synchronized void buildConnect() {
        if (isManualClose || getCurrentStatus() == CONNECTED || getCurrentStatus() == CONNECTING) {
            return;
        }
        setCurrentStatus(CONNECTING);
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
        }
        Request request = new Request.Builder().url(wsUrl).build();
        mOkHttpClient.dispatcher().cancelAll();
        mWebSocket = mOkHttpClient.newWebSocket(request, mWebSocketListener);
    }

    /** Waits out the reconnect pause (false) or reconnects at once (true). */
    public void setSkipSleep(boolean skip) {
        skipSleep = skip;
    }

    public void setWsStatusListener(WsEventsListener listener) {
        wsStatusListener = listener;
    }

    @Override
    public void startConnect() {
        isManualClose = false;
        buildConnect();
    }

    @Override
    public void stopConnect() {
        isManualClose = true;
        wsMainHandler.removeCallbacks(reconnectRunnable);
        if (mWebSocket != null && !mWebSocket.close(1000, "normal close")) {
            mWebSocket.cancel();
        }
        setCurrentStatus(DISCONNECTED);
        Log4jUtils.getInstance().debug("ws stopConnect " + wsUrl);
    }

    @Override
    public boolean isWsConnected() {
        return getCurrentStatus() == CONNECTED;
    }

    @Override
    public boolean sendMessage(String msg) {
        return isWsConnected() && mWebSocket != null && mWebSocket.send(msg);
    }

    @Override
    public boolean sendMessage(ByteString byteString) {
        return isWsConnected() && mWebSocket != null && mWebSocket.send(byteString);
    }

    @Override
    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    @Override
    public synchronized void setCurrentStatus(int type) {
        mCurrentStatus = type;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return mCurrentStatus;
    }

    public static final class Builder {
        private final Context mContext;
        private String wsUrl;
        private boolean needReconnect = true;
        private int reconnectSeconds = 10;
        private OkHttpClient mOkHttpClient;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder wsUrl(String url) {
            wsUrl = url;
            return this;
        }

        public Builder client(OkHttpClient client) {
            mOkHttpClient = client;
            return this;
        }

        /** Reconnect after seconds when the link fails. */
        public Builder needReconnect(boolean need, int seconds) {
            needReconnect = need;
            reconnectSeconds = seconds;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
