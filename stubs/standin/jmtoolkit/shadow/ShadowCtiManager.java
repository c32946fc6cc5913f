// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.cti.CtiManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "CtiManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.cti.CtiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(CtiManager.class)
public class ShadowCtiManager {
    @Implementation
    protected int JNIstartCallRecord(String callId, int callbackId) {
        return NativeCore.callInt("CtiManager.JNIstartCallRecord", 1, callId, callbackId);
    }

    @Implementation
    protected int JNIstopCallRecord(String callId, int callbackId) {
        return NativeCore.callInt("CtiManager.JNIstopCallRecord", 1, callId, callbackId);
    }

    @Implementation
    protected int JNIgetPrivacySipConfig(int callbackId) {
        return NativeCore.callInt("CtiManager.JNIgetPrivacySipConfig", 0, callbackId);
    }

    @Implementation
    protected int JNImakeCallRequest(String callNumber, int callbackId) {
        return NativeCore.callInt("CtiManager.JNImakeCallRequest", 1, callNumber, callbackId);
    }

    @Implementation
    protected int JNIgetCallRule(int callbackId) {
        return NativeCore.callInt("CtiManager.JNIgetCallRule", 0, callbackId);
    }

    @Implementation
    protected int JNIsetCallRule(String callRule, int callbackId) {
        return NativeCore.callInt("CtiManager.JNIsetCallRule", 1, callRule, callbackId);
    }
}
