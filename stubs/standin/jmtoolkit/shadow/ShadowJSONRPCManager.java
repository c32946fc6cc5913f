// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.JSONRPC.JSONRPCManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "JSONRPCManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.JSONRPC.JSONRPCManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(JSONRPCManager.class)
public class ShadowJSONRPCManager {
    @Implementation
    protected int JNIgetServerInfo(String appId, int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIgetServerInfo", 1, appId, callbackId);
    }

    @Implementation
    protected int JNIgetGeneralConfig(int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIgetGeneralConfig", 0, callbackId);
    }

    @Implementation
    protected int JNIapplyAuthCode(String json, int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIapplyAuthCode", 1, json, callbackId);
    }

    @Implementation
    protected int JNIverifyAuthCode(String json, int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIverifyAuthCode", 1, json, callbackId);
    }

    @Implementation
    protected int JNIgetLoginInfoByAuthCode(String json, int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIgetLoginInfoByAuthCode", 1, json, callbackId);
    }

    @Implementation
    protected int JNIregisterUser(String param, int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIregisterUser", 1, param, callbackId);
    }

    @Implementation
    protected int JNIsearchUser(String json, int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIsearchUser", 1, json, callbackId);
    }

    @Implementation
    protected int JNIrefreshNodeServer(String appId, String nodeId, int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIrefreshNodeServer", 2, appId, nodeId, callbackId);
    }

    @Implementation
    protected int JNIgetNodeServer(int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIgetNodeServer", 0, callbackId);
    }

    @Implementation
    protected int JNIcallContinue(String callId, String recordId, int callbackId) {
        return NativeCore.callInt("JSONRPCManager.JNIcallContinue", 2, callId, recordId, callbackId);
    }
}
