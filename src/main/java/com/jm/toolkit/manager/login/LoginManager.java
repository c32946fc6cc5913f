/*
 * Java front end over a native login and connection layer, in which each public method passes its
 * arguments to a matching native JNI method and returns that result unchanged. Connection events
 * flow the other way. initialize() registers connEventCallback with CallbacksManager and hands the
 * returned id to the native side, which then delivers JSON strings to onEvent. Each event first
 * refreshes the privacy manager's adjust URLs, is then parsed into a ConnectionEvent, and is
 * posted along with a ConnectionRawEvent holding the unparsed JSON. initialize() has to run before
 * events can arrive, and shutdown() removes the Java-side registration.
 */
package com.jm.toolkit.manager.login;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.login.event.ConnectionRawEvent;

public class LoginManager {

    private static final String TAG = "LoginManager";

    /**
     * Receives native connection events as JSON text; this same instance is registered in
     * initialize() and unregistered in shutdown(), so its identity links the two calls.
     */
    private JNICallback connEventCallback = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {

                // Runs before parsing, so the adjust URLs are refreshed even when the JSON that
                // follows fails to parse.
                JMToolkit.instance().getPrivacyManager().updateAdjustUrls();

                ConnectionEvent event = JSON.parseObject(result, ConnectionEvent.class);

                JMToolkit.instance().postEvent(event);

                // A second event carries the unparsed result string and is posted after the typed
                // event.
                ConnectionRawEvent rawEvent = new ConnectionRawEvent();
                rawEvent.setRawData(result);

                JMToolkit.instance().postEvent(rawEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public LoginManager() {
        super();
    }

    public void initialize() {
        // The registry id, not the callback object, is what gets passed to the native listener
        // registration.
        final int id = CallbacksManager.instance().registerCallback(connEventCallback);
        JNIregisterConnectionListener(id);
    }

    public void shutdown() {
        // Only the Java registration is removed; no native call is made here.
        CallbacksManager.instance().unregisterCallback(connEventCallback);
    }

    public void setConfig(String config) {
        JNIsetConfig(config);
    }

    public boolean isConnected() {
        return JNIisLoginSuccess();
    }

    public boolean isLoggedInBefore() {
        return JNIisLoggedInBefore();
    }

    public void setServerAddress(String innerServerIP, int innerServerPort, String outerServerIP,
                                 int outerServerPort) {
        JNIsetServerAddress(innerServerIP, innerServerPort, outerServerIP, outerServerPort);
    }

    public void setDestServerAddress(String innerServerIP, int innerServerPort, String outerServerIP,
                                     int outerServerPort) {
        JNIsetDestServerAddress(innerServerIP, innerServerPort, outerServerIP, outerServerPort);
    }

    public int login(String userID, String userPass) {
        return JNIlogin(userID, userPass);
    }

    public int ssoLogin(String authCode) {
        // With no client type given, the fixed string "qxAndroidGBox" is sent.
        return JNIssoLogin(authCode, "qxAndroidGBox");
    }

    public int ssoLogin(String authCode, String clientType) {
        return JNIssoLogin(authCode, clientType);
    }

    public int logout() {
        return JNIlogout();
    }

    public int disconnect() {
        return JNIdisconnect();
    }

    public void setAutoReconnect(boolean autoReconnect) {
        JNIsetAutoReconnect(autoReconnect);
    }

    public int reconnect() {
        return JNIreconnect();
    }

    public int startKeepAlive(boolean started, int period) {
        return JNIstartKeepAlive(started, period);
    }

    public int testConnection() {
        return JNItestConnection();
    }

    public int stopKeepAlive() {
        return JNIstopKeepAlive();
    }

    native void JNIsetConfig(String config);

    native void JNIregisterConnectionListener(int listenerId);

    native boolean JNIisLoginSuccess();

    native boolean JNIisLoggedInBefore();

    native int JNIsetServerAddress(String innerServerIP, int innerServerPort, String outerServerIP,
                                   int outerServerPort);

    native int JNIsetDestServerAddress(String innerServerIP, int innerServerPort,
                                       String outerServerIP, int outerServerPort);

    native int JNIlogin(String userID, String userPass);

    native int JNIssoLogin(String authCode, String clientType);

    native int JNIlogout();

    native int JNIdisconnect();

    native void JNIsetAutoReconnect(boolean autoReconnect);

    native int JNIreconnect();

    native int JNIstartKeepAlive(boolean started, int period);

    native int JNItestConnection();

    native int JNIstopKeepAlive();
}
