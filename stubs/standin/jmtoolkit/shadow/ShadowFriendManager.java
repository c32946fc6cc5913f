// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.friend.FriendManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "FriendManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.friend.FriendManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(FriendManager.class)
public class ShadowFriendManager {
    @Implementation
    protected int JNIgetFriendApplies(int callback) {
        return NativeCore.callInt("FriendManager.JNIgetFriendApplies", 0, callback);
    }

    @Implementation
    protected int JNIgetFriendList(int callback) {
        return NativeCore.callInt("FriendManager.JNIgetFriendList", 0, callback);
    }

    @Implementation
    protected int JNIapplyFriends(String param, int callback) {
        return NativeCore.callInt("FriendManager.JNIapplyFriends", 1, param, callback);
    }

    @Implementation
    protected int JNIsetApplyListUpdateListener(int callback) {
        return NativeCore.callInt("FriendManager.JNIsetApplyListUpdateListener", 0, callback);
    }

    @Implementation
    protected int JNIsetFriendListUpdateListener(int callback) {
        return NativeCore.callInt("FriendManager.JNIsetFriendListUpdateListener", 0, callback);
    }

    @Implementation
    protected int JNIacceptFriend(String userJid, int callback) {
        return NativeCore.callInt("FriendManager.JNIacceptFriend", 1, userJid, callback);
    }

    @Implementation
    protected int JNIrefuseFriend(String userJid, int callback) {
        return NativeCore.callInt("FriendManager.JNIrefuseFriend", 1, userJid, callback);
    }

    @Implementation
    protected int JNIdeleteFriend(String param, int callback) {
        return NativeCore.callInt("FriendManager.JNIdeleteFriend", 1, param, callback);
    }

    @Implementation
    protected int JNIdeleteFriendApply(String param, int callback) {
        return NativeCore.callInt("FriendManager.JNIdeleteFriendApply", 1, param, callback);
    }

    @Implementation
    protected int JNIisFriend(String userJid, int callback) {
        return NativeCore.callInt("FriendManager.JNIisFriend", 1, userJid, callback);
    }

    @Implementation
    protected int JNIcleanFriendApplies(int callback) {
        return NativeCore.callInt("FriendManager.JNIcleanFriendApplies", 0, callback);
    }
}
