// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.version.VersionManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "VersionManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.version.VersionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(VersionManager.class)
public class ShadowVersionManager {
    @Implementation
    protected int JNIqueryVersion(String type, int callbackId) {
        return NativeCore.callInt("VersionManager.JNIqueryVersion", 1, type, callbackId);
    }

    @Implementation
    protected int JNIsetVersionUpdateListener(int callbackId) {
        return NativeCore.callInt("VersionManager.JNIsetVersionUpdateListener", 0, callbackId);
    }
}
