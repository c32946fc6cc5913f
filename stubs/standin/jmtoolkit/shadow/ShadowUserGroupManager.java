// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.usergroup.UserGroupManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "UserGroupManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.usergroup.UserGroupManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(UserGroupManager.class)
public class ShadowUserGroupManager {
    @Implementation
    protected int JNIsetAddGroupListener(int callbackHandle) {
        return NativeCore.callInt("UserGroupManager.JNIsetAddGroupListener", 0, callbackHandle);
    }

    @Implementation
    protected int JNIsetDeleteGroupListener(int callbackHandle) {
        return NativeCore.callInt("UserGroupManager.JNIsetDeleteGroupListener", 0, callbackHandle);
    }

    @Implementation
    protected int JNIsetUpdateGroupListener(int callbackHandle) {
        return NativeCore.callInt("UserGroupManager.JNIsetUpdateGroupListener", 0, callbackHandle);
    }

    @Implementation
    protected int JNIsetUpdateGroupVisibilityListener(int callbackHandle) {
        return NativeCore.callInt("UserGroupManager.JNIsetUpdateGroupVisibilityListener", 0, callbackHandle);
    }

    @Implementation
    protected int JNIgetAllUserGroups(int callbackHandle) {
        return NativeCore.callInt("UserGroupManager.JNIgetAllUserGroups", 0, callbackHandle);
    }

    @Implementation
    protected int JNIgetUserGroupByTenementId(String tenementId, int callbackHandle) {
        return NativeCore.callInt("UserGroupManager.JNIgetUserGroupByTenementId", 1, tenementId, callbackHandle);
    }

    @Implementation
    protected int JNIgetUserGroupById(String groupId, int callbackHandle) {
        return NativeCore.callInt("UserGroupManager.JNIgetUserGroupById", 1, groupId, callbackHandle);
    }
}
