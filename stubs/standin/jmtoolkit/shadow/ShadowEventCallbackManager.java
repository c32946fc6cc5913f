// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.callback.EventCallbackManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "EventCallbackManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.callback.EventCallbackManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(EventCallbackManager.class)
public class ShadowEventCallbackManager {
    @Implementation
    protected int JNIsetAddCallbackEventListener(int callbackId) {
        return NativeCore.callInt("EventCallbackManager.JNIsetAddCallbackEventListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetDeleteCallbackEventListener(int callbackId) {
        return NativeCore.callInt("EventCallbackManager.JNIsetDeleteCallbackEventListener", 0, callbackId);
    }

    @Implementation
    protected int JNIgetCallbackEventTypes(int callbackId) {
        return NativeCore.callInt("EventCallbackManager.JNIgetCallbackEventTypes", 0, callbackId);
    }

    @Implementation
    protected int JNIreportCallbackEvent(String type, String appId, String data, int callbackId) {
        return NativeCore.callInt("EventCallbackManager.JNIreportCallbackEvent", 3, type, appId, data, callbackId);
    }
}
