// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.login.LoginManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "LoginManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.login.LoginManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(LoginManager.class)
public class ShadowLoginManager {
    @Implementation
    protected void JNIsetConfig(String config) {
        NativeCore.callVoid("LoginManager.JNIsetConfig", -1, config);
    }

    @Implementation
    protected void JNIregisterConnectionListener(int listenerId) {
        NativeCore.callVoid("LoginManager.JNIregisterConnectionListener", -1, listenerId);
    }

    @Implementation
    protected boolean JNIisLoginSuccess() {
        return NativeCore.callBoolean("LoginManager.JNIisLoginSuccess", -1);
    }

    @Implementation
    protected boolean JNIisLoggedInBefore() {
        return NativeCore.callBoolean("LoginManager.JNIisLoggedInBefore", -1);
    }

    @Implementation
    protected int JNIsetServerAddress(String innerServerIP, int innerServerPort, String outerServerIP, int outerServerPort) {
        return NativeCore.callInt("LoginManager.JNIsetServerAddress", -1, innerServerIP, innerServerPort, outerServerIP, outerServerPort);
    }

    @Implementation
    protected int JNIsetDestServerAddress(String innerServerIP, int innerServerPort, String outerServerIP, int outerServerPort) {
        return NativeCore.callInt("LoginManager.JNIsetDestServerAddress", -1, innerServerIP, innerServerPort, outerServerIP, outerServerPort);
    }

    @Implementation
    protected int JNIlogin(String userID, String userPass) {
        return NativeCore.callInt("LoginManager.JNIlogin", -1, userID, userPass);
    }

    @Implementation
    protected int JNIssoLogin(String authCode, String clientType) {
        return NativeCore.callInt("LoginManager.JNIssoLogin", -1, authCode, clientType);
    }

    @Implementation
    protected int JNIlogout() {
        return NativeCore.callInt("LoginManager.JNIlogout", -1);
    }

    @Implementation
    protected int JNIdisconnect() {
        return NativeCore.callInt("LoginManager.JNIdisconnect", -1);
    }

    @Implementation
    protected void JNIsetAutoReconnect(boolean autoReconnect) {
        NativeCore.callVoid("LoginManager.JNIsetAutoReconnect", -1, autoReconnect);
    }

    @Implementation
    protected int JNIreconnect() {
        return NativeCore.callInt("LoginManager.JNIreconnect", -1);
    }

    @Implementation
    protected int JNIstartKeepAlive(boolean started, int period) {
        return NativeCore.callInt("LoginManager.JNIstartKeepAlive", -1, started, period);
    }

    @Implementation
    protected int JNItestConnection() {
        return NativeCore.callInt("LoginManager.JNItestConnection", -1);
    }

    @Implementation
    protected int JNIstopKeepAlive() {
        return NativeCore.callInt("LoginManager.JNIstopKeepAlive", -1);
    }
}
