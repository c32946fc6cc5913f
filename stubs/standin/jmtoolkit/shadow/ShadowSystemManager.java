// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.system.SystemManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "SystemManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.system.SystemManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(SystemManager.class)
public class ShadowSystemManager {
    @Implementation
    protected int JNIgetDynamicUIConfig(int callbackIndex) {
        return NativeCore.callInt("SystemManager.JNIgetDynamicUIConfig", 0, callbackIndex);
    }

    @Implementation
    protected int JNIflushLog() {
        return NativeCore.callInt("SystemManager.JNIflushLog", -1);
    }

    @Implementation
    protected int JNIwriteLog(int level, String tag, String message) {
        return NativeCore.callInt("SystemManager.JNIwriteLog", -1, level, tag, message);
    }

    @Implementation
    protected int JNIsetLogLevel(int level) {
        return NativeCore.callInt("SystemManager.JNIsetLogLevel", -1, level);
    }

    @Implementation
    protected int JNIgetStartImageConfig(int callbackIndex) {
        return NativeCore.callInt("SystemManager.JNIgetStartImageConfig", 0, callbackIndex);
    }

    @Implementation
    protected int JNIgetUserStringConfig(String key, String defValue, int callbackIndex) {
        return NativeCore.callInt("SystemManager.JNIgetUserStringConfig", 2, key, defValue, callbackIndex);
    }

    @Implementation
    protected int JNIgetGeneralStringConfig(String key, String defValue, int callbackIndex) {
        return NativeCore.callInt("SystemManager.JNIgetGeneralStringConfig", 2, key, defValue, callbackIndex);
    }

    @Implementation
    protected int JNIgetGeneralIntConfig(String key, int defValue) {
        return NativeCore.callInt("SystemManager.JNIgetGeneralIntConfig", -1, key, defValue);
    }

    @Implementation
    protected long JNIgetGeneralLongConfig(String key, long defValue) {
        return NativeCore.callLong("SystemManager.JNIgetGeneralLongConfig", -1, key, defValue);
    }

    @Implementation
    protected double JNIgetGeneralDoubleConfig(String key, double defValue) {
        return NativeCore.callDouble("SystemManager.JNIgetGeneralDoubleConfig", -1, key, defValue);
    }

    @Implementation
    protected long JNIgetServerTimestamp() {
        return NativeCore.callLong("SystemManager.JNIgetServerTimestamp", -1);
    }

    @Implementation
    protected int JNImakeFullJid(String jid, int type, int callbackIndex) {
        return NativeCore.callInt("SystemManager.JNImakeFullJid", 2, jid, type, callbackIndex);
    }

    @Implementation
    protected int JNIgetJidType(String jid) {
        return NativeCore.callInt("SystemManager.JNIgetJidType", -1, jid);
    }

    @Implementation
    protected int JNIgetMyJid(int callbackIndex) {
        return NativeCore.callInt("SystemManager.JNIgetMyJid", 0, callbackIndex);
    }

    @Implementation
    protected int JNIgetDomain(int callbackIndex) {
        return NativeCore.callInt("SystemManager.JNIgetDomain", 0, callbackIndex);
    }
}
