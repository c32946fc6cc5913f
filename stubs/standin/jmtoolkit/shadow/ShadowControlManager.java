// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.control.ControlManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "ControlManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.control.ControlManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(ControlManager.class)
public class ShadowControlManager {
    @Implementation
    protected int JNIsetRemoteControlListener(int callbackId) {
        return NativeCore.callInt("ControlManager.JNIsetRemoteControlListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetGboxEventListener(int callbackId) {
        return NativeCore.callInt("ControlManager.JNIsetGboxEventListener", 0, callbackId);
    }

    @Implementation
    protected int JNIreqestRemoteControl(String sessionId, int callbackId) {
        return NativeCore.callInt("ControlManager.JNIreqestRemoteControl", 1, sessionId, callbackId);
    }

    @Implementation
    protected int JNIresponseRemoteControl(String sessionId, int callbackId) {
        return NativeCore.callInt("ControlManager.JNIresponseRemoteControl", 1, sessionId, callbackId);
    }
}
