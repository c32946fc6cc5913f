// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.file.FileManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "FileManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.file.FileManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(FileManager.class)
public class ShadowFileManager {
    @Implementation
    protected int JNIgetToken(int callback) {
        return NativeCore.callInt("FileManager.JNIgetToken", 0, callback);
    }

    @Implementation
    protected int JNIupdateToken(int callback) {
        return NativeCore.callInt("FileManager.JNIupdateToken", 0, callback);
    }

    @Implementation
    protected int JNIaddToken(String rawUri, int callback) {
        return NativeCore.callInt("FileManager.JNIaddToken", 1, rawUri, callback);
    }

    @Implementation
    protected int JNIapplyFileUpload(String param, int callback) {
        return NativeCore.callInt("FileManager.JNIapplyFileUpload", 1, param, callback);
    }
}
