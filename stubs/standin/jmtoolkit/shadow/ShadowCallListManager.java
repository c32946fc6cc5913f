// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.calllist.CallListManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "CallListManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.calllist.CallListManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(CallListManager.class)
public class ShadowCallListManager {
    @Implementation
    protected int JNIsetCallRecordInsertListener(int callback) {
        return NativeCore.callInt("CallListManager.JNIsetCallRecordInsertListener", 0, callback);
    }

    @Implementation
    protected int JNIsetCallRecordDeleteListener(int callback) {
        return NativeCore.callInt("CallListManager.JNIsetCallRecordDeleteListener", 0, callback);
    }

    @Implementation
    protected int JNIsetConfRecordInsertListener(int callback) {
        return NativeCore.callInt("CallListManager.JNIsetConfRecordInsertListener", 0, callback);
    }

    @Implementation
    protected int JNIsetConfRecordDeleteListener(int callback) {
        return NativeCore.callInt("CallListManager.JNIsetConfRecordDeleteListener", 0, callback);
    }

    @Implementation
    protected int JNIgetCallRecords(int recordType, int offset, int limit, int callback) {
        return NativeCore.callInt("CallListManager.JNIgetCallRecords", 3, recordType, offset, limit, callback);
    }

    @Implementation
    protected int JNIgetCallDetailsByUser(String number, int offset, int limit, int callback) {
        return NativeCore.callInt("CallListManager.JNIgetCallDetailsByUser", 3, number, offset, limit, callback);
    }

    @Implementation
    protected int JNIinsertCallRecord(String jsonRecord, int callback) {
        return NativeCore.callInt("CallListManager.JNIinsertCallRecord", 1, jsonRecord, callback);
    }

    @Implementation
    protected int JNIdeleteCallRecord(String number, int callback) {
        return NativeCore.callInt("CallListManager.JNIdeleteCallRecord", 1, number, callback);
    }

    @Implementation
    protected int JNIgetConfRecord(String serialNumber, int callback) {
        return NativeCore.callInt("CallListManager.JNIgetConfRecord", 1, serialNumber, callback);
    }

    @Implementation
    protected int JNIdeleteConfRecord(String serialNumber, int callback) {
        return NativeCore.callInt("CallListManager.JNIdeleteConfRecord", 1, serialNumber, callback);
    }

    @Implementation
    protected int JNIstickTopConfRecord(String serialNumber, boolean isStick, int callback) {
        return NativeCore.callInt("CallListManager.JNIstickTopConfRecord", 2, serialNumber, isStick, callback);
    }
}
