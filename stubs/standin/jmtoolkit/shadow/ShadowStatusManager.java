// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.status.StatusManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "StatusManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.status.StatusManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(StatusManager.class)
public class ShadowStatusManager {
    @Implementation
    protected int JNIlogoutClient(int clientId, int callbackId) {
        return NativeCore.callInt("StatusManager.JNIlogoutClient", 1, clientId, callbackId);
    }

    @Implementation
    protected int JNIsetPresenceListener(int callbackId) {
        return NativeCore.callInt("StatusManager.JNIsetPresenceListener", 0, callbackId);
    }

    @Implementation
    protected int JNIgetStatus(String jid, int callbackId) {
        return NativeCore.callInt("StatusManager.JNIgetStatus", 1, jid, callbackId);
    }

    @Implementation
    protected int JNIsubscribeStatus(String param, int callbackId) {
        return NativeCore.callInt("StatusManager.JNIsubscribeStatus", 1, param, callbackId);
    }

    @Implementation
    protected int JNIunsubscribeStatus(String param, int callbackId) {
        return NativeCore.callInt("StatusManager.JNIunsubscribeStatus", 1, param, callbackId);
    }
}
