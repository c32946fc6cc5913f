// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.misc.MiscDataManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "MiscDataManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.misc.MiscDataManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(MiscDataManager.class)
public class ShadowMiscDataManager {
    @Implementation
    protected int JNIgetContactsConfig(int callbackId) {
        return NativeCore.callInt("MiscDataManager.JNIgetContactsConfig", 0, callbackId);
    }

    @Implementation
    protected int JNIgetRecentContacts(String param, int callbackId) {
        return NativeCore.callInt("MiscDataManager.JNIgetRecentContacts", 1, param, callbackId);
    }

    @Implementation
    protected int JNIgetUserInfoByNumber(String param, int callbackId) {
        return NativeCore.callInt("MiscDataManager.JNIgetUserInfoByNumber", 1, param, callbackId);
    }

    @Implementation
    protected int JNIclearAllRecord(int callbackId) {
        return NativeCore.callInt("MiscDataManager.JNIclearAllRecord", 0, callbackId);
    }
}
