// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.emoticon.EmoticonManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "EmoticonManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.emoticon.EmoticonManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(EmoticonManager.class)
public class ShadowEmoticonManager {
    @Implementation
    protected int JNIsetPackageStateListener(int callback) {
        return NativeCore.callInt("EmoticonManager.JNIsetPackageStateListener", 0, callback);
    }

    @Implementation
    protected int JNIsetDoCollectListener(int callback) {
        return NativeCore.callInt("EmoticonManager.JNIsetDoCollectListener", 0, callback);
    }

    @Implementation
    protected int JNIgetPackages(String profix, int callback) {
        return NativeCore.callInt("EmoticonManager.JNIgetPackages", 1, profix, callback);
    }

    @Implementation
    protected int JNIgetPackageById(String id, String profix, int callback) {
        return NativeCore.callInt("EmoticonManager.JNIgetPackageById", 2, id, profix, callback);
    }

    @Implementation
    protected int JNIgetCollections(String profix, int callback) {
        return NativeCore.callInt("EmoticonManager.JNIgetCollections", 1, profix, callback);
    }

    @Implementation
    protected int JNIcollect(String param, int callback) {
        return NativeCore.callInt("EmoticonManager.JNIcollect", 1, param, callback);
    }
}
