// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.localcontacts.LocalContactsManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "LocalContactsManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.localcontacts.LocalContactsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(LocalContactsManager.class)
public class ShadowLocalContactsManager {
    @Implementation
    protected int JNIsetApplySyncListener(int callbackId) {
        return NativeCore.callInt("LocalContactsManager.JNIsetApplySyncListener", 0, callbackId);
    }

    @Implementation
    protected int JNIgetLocalVersion(int callbackId) {
        return NativeCore.callInt("LocalContactsManager.JNIgetLocalVersion", 0, callbackId);
    }

    @Implementation
    protected int JNIgetLocalContacts(int callbackId) {
        return NativeCore.callInt("LocalContactsManager.JNIgetLocalContacts", 0, callbackId);
    }

    @Implementation
    protected int JNIsetLocalContacts(String localContactsWithVersion, int callbackId) {
        return NativeCore.callInt("LocalContactsManager.JNIsetLocalContacts", 1, localContactsWithVersion, callbackId);
    }

    @Implementation
    protected int JNIgetLocalContactByNumber(String number, int callbackId) {
        return NativeCore.callInt("LocalContactsManager.JNIgetLocalContactByNumber", 1, number, callbackId);
    }

    @Implementation
    protected int JNIgetLocalContactById(String id, int callbackId) {
        return NativeCore.callInt("LocalContactsManager.JNIgetLocalContactById", 1, id, callbackId);
    }

    @Implementation
    protected int JNIagreeSyncContacts(int callbackId) {
        return NativeCore.callInt("LocalContactsManager.JNIagreeSyncContacts", 0, callbackId);
    }
}
