// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.utils.UtilsManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "UtilsManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.utils.UtilsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(UtilsManager.class)
public class ShadowUtilsManager {
    @Implementation
    protected int JNIsetUpdateConfigItemsListener(int callbackId) {
        return NativeCore.callInt("UtilsManager.JNIsetUpdateConfigItemsListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUploadLogListener(int callbackId) {
        return NativeCore.callInt("UtilsManager.JNIsetUploadLogListener", 0, callbackId);
    }

    @Implementation
    protected int JNIgetServerTime(int callbackId) {
        return NativeCore.callInt("UtilsManager.JNIgetServerTime", 0, callbackId);
    }

    @Implementation
    protected int JNIgetConfigItems(int callbackId) {
        return NativeCore.callInt("UtilsManager.JNIgetConfigItems", 0, callbackId);
    }

    @Implementation
    protected int JNIgetUrlInfo(String url, int callbackId) {
        return NativeCore.callInt("UtilsManager.JNIgetUrlInfo", 1, url, callbackId);
    }

    @Implementation
    protected int JNIreportEvent(String type, String deviceId, String device, String data, int callbackId) {
        return NativeCore.callInt("UtilsManager.JNIreportEvent", 4, type, deviceId, device, data, callbackId);
    }
}
