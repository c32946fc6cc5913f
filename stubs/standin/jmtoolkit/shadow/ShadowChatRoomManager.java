// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.chatroom.ChatRoomManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "ChatRoomManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.chatroom.ChatRoomManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(ChatRoomManager.class)
public class ShadowChatRoomManager {
    @Implementation
    protected int JNIsetCreateChatRoomListener(int param) {
        return NativeCore.callInt("ChatRoomManager.JNIsetCreateChatRoomListener", 0, param);
    }

    @Implementation
    protected int JNIsetUpdateChatRoomListener(int param) {
        return NativeCore.callInt("ChatRoomManager.JNIsetUpdateChatRoomListener", 0, param);
    }

    @Implementation
    protected int JNIsetDelChatRoomListener(int param) {
        return NativeCore.callInt("ChatRoomManager.JNIsetDelChatRoomListener", 0, param);
    }

    @Implementation
    protected int JNIcreateChatRoom(String json, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIcreateChatRoom", 1, json, callback_id);
    }

    @Implementation
    protected int JNIupdateChatRoom(String json, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIupdateChatRoom", 1, json, callback_id);
    }

    @Implementation
    protected int JNIexitChatRoom(String jid, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIexitChatRoom", 1, jid, callback_id);
    }

    @Implementation
    protected int JNItranserChatRoomAdmin(String jid, String user_jid, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNItranserChatRoomAdmin", 2, jid, user_jid, callback_id);
    }

    @Implementation
    protected int JNIdeleteChatRoom(String jid, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIdeleteChatRoom", 1, jid, callback_id);
    }

    @Implementation
    protected int JNIgetAllChatRooms(int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIgetAllChatRooms", 0, callback_id);
    }

    @Implementation
    protected int JNIgetOrgChatRooms(String tid, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIgetOrgChatRooms", 1, tid, callback_id);
    }

    @Implementation
    protected int JNIgetChatRoomById(String room_jid, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIgetChatRoomById", 1, room_jid, callback_id);
    }

    @Implementation
    protected int JNIgetChatroomQrcodeUrl(String room_jid, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIgetChatroomQrcodeUrl", 1, room_jid, callback_id);
    }

    @Implementation
    protected int JNIgetChatroomNotificationsUrl(String room_jid, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIgetChatroomNotificationsUrl", 1, room_jid, callback_id);
    }

    @Implementation
    protected int JNIgetChatroomUserInfo(String room_jid, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIgetChatroomUserInfo", 1, room_jid, callback_id);
    }

    @Implementation
    protected int JNIapprovalChatRoomApplicants(String param, int callback_id) {
        return NativeCore.callInt("ChatRoomManager.JNIapprovalChatRoomApplicants", 1, param, callback_id);
    }
}
