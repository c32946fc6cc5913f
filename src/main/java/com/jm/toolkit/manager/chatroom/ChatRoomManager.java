/*
 * Bridges chat-room operations between Java callers and a native library through JNI. Each request
 * is built as an entity object, serialized to JSON with fastjson, and passed to a native method
 * together with an id from ResponseUtils.addCallbackHandler that stands for the caller's
 * IJMCallback. Query methods wrap the caller's callback in an adapter that unwraps a result
 * container into the list, room or string the caller wants. Separately, initialize registers three
 * JNICallback listeners that turn native notices about created, updated and deleted rooms into
 * event objects posted through JMToolkit, and shutdown unregisters those same three objects.
 */
package com.jm.toolkit.manager.chatroom;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.chatroom.entity.ApprovalChatRoomParam;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.chatroom.entity.ChatRoomList;
import com.jm.toolkit.manager.chatroom.entity.CreateChatRoomInfo;
import com.jm.toolkit.manager.chatroom.entity.GetChatRoomResult;
import com.jm.toolkit.manager.chatroom.entity.SimpleVCardList;
import com.jm.toolkit.manager.chatroom.entity.UpdateChatRoomInfo;
import com.jm.toolkit.manager.chatroom.event.CreateChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.DeleteChatRoomEvent;
import com.jm.toolkit.manager.chatroom.event.UpdateChatRoomEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.utils.ResponseUtils;
import com.jm.toolkit.utils.StringResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the three listener fields; each request gets its own callback id, so
 * several requests can be issued without waiting for earlier replies.
 */
public class ChatRoomManager {
    private static final String TAG = "ChatRoomManager";

    /**
     * Call before room events are expected; each listener is registered with CallbacksManager
     * first so its id exists when the matching native setter is told to use it.
     */
    public void initialize() {

        // The local callbackId is reused for all three registrations, so each native setter must
        // be called directly after its own registration, before the variable is overwritten.
        int callbackId = CallbacksManager.instance().registerCallback(createRoomCallback);
        JNIsetCreateChatRoomListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(updateChatRoomCallback);
        JNIsetUpdateChatRoomListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(delChatRoomCallback);
        JNIsetDelChatRoomListener(callbackId);

    }

    /**
     * Unregisters by object reference, so it relies on the three fields still holding the same
     * instances that initialize registered; the native listener setters are not called here.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(createRoomCallback);
        CallbacksManager.instance().unregisterCallback(updateChatRoomCallback);
        CallbacksManager.instance().unregisterCallback(delChatRoomCallback);
    }

    /**
     * Receives the native create-room payload as JSON text, maps it onto CreateChatRoomEvent by
     * field names and posts it to JMToolkit's event subscribers.
     */
    private JNICallback createRoomCallback = new JNICallback() {
        @Override
        public void onEvent(String result) {
            // Any parse or posting exception is caught and logged, so a malformed payload never
            // escapes onEvent to whatever invoked the listener.
            try {
                Log.i(TAG, "receive create chat room event:" + result);

                CreateChatRoomEvent event = JSON.parseObject(result, CreateChatRoomEvent.class);

                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle create chat room event failed:" + e);
            }
        }
    };

    /**
     * Same handling as the create listener, but the payload is mapped onto UpdateChatRoomEvent.
     */
    private JNICallback updateChatRoomCallback = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {
                Log.i(TAG, "receive update chat room event:" + result);

                UpdateChatRoomEvent event = JSON.parseObject(result, UpdateChatRoomEvent.class);

                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update chat room event failed:" + e);
            }
        }
    };

    /**
     * Unlike the other two listeners, the delete payload is not parsed as JSON: the whole string
     * is taken as the deleted room's id.
     */
    private JNICallback delChatRoomCallback = new JNICallback() {
        @Override
        public void onEvent(String result) {
            try {
                Log.i(TAG, "receive delete chat room event:" + result);

                // A null payload is dropped silently, so no DeleteChatRoomEvent is ever posted
                // with a null id.
                if (result != null) {
                    DeleteChatRoomEvent event = new DeleteChatRoomEvent();
                    event.setId(result);
                    JMToolkit.instance().postEvent(event);

                }
            } catch (Exception e) {
                Log.e(TAG, "handle delete chat room event failed:" + e);
            }
        }
    };

    /**
     * Builds a CreateChatRoomInfo with applyAdmin always true and no invited groups, serializes
     * it, and hands the JSON and callback id to native code; the outcome arrives only through
     * callback.
     */
    public void createChatRoom(String subject, String description,
                               String tenementId, List<String> inviteUsers, IJMCallback<Void, JMResult> callback) {

        CreateChatRoomInfo info = new CreateChatRoomInfo();
        info.setApplyAdmin(true);
        info.setDescription(description);
        info.setInviteUsers(inviteUsers);
        info.setSubject(subject);
        info.setTenementID(tenementId);

        String json = JSON.toJSONString(info);
        // Registering first yields the id that JNIcreateChatRoom carries along with the request.
        int id = ResponseUtils.addCallbackHandler("createChatRoom", callback);
        JNIcreateChatRoom(json, id);

    }

    /**
     * Same as the five-argument overload but also fills inviteGroups, so a room can be created
     * with whole groups as well as individual users.
     */
    public void createChatRoom(String subject, String description,
                               String tenementId, List<String> inviteUsers, List<String> inviteGroups, IJMCallback<Void, JMResult> callback) {

        CreateChatRoomInfo info = new CreateChatRoomInfo();
        info.setApplyAdmin(true);
        info.setDescription(description);
        info.setInviteUsers(inviteUsers);
        info.setInviteGroups(inviteGroups);
        info.setSubject(subject);
        info.setTenementID(tenementId);

        String json = JSON.toJSONString(info);
        int id = ResponseUtils.addCallbackHandler("createChatRoom", callback);
        JNIcreateChatRoom(json, id);

    }

    /**
     * Sends the caller's UpdateChatRoomInfo unchanged; the narrower methods below build the same
     * object with a room JID and one kind of change, and all of them go through JNIupdateChatRoom.
     */
    public void updateChatRoom(UpdateChatRoomInfo info, IJMCallback<Void, JMResult> callback) {


        String json = JSON.toJSONString(info);
        int id = ResponseUtils.addCallbackHandler("createChatRoom", callback);
        JNIupdateChatRoom(json, id);
    }

    /**
     * Passes the room JID straight to native code with no JSON; success or failure is reported
     * only through callback.
     */
    public void exitChatRoom(String roomJid, IJMCallback<Void, JMResult> callback) {
        int id = ResponseUtils.addCallbackHandler("exitChatRoom", callback);
        JNIexitChatRoom(roomJid, id);
    }

    /**
     * The native call receives the room JID first and the new admin's identifier second.
     */
    public void transferChatRoomAdmin(String roomJid, String newAdmin, IJMCallback<Void, JMResult> callback) {
        int id = ResponseUtils.addCallbackHandler("transferChatRoomAdmin", callback);
        JNItranserChatRoomAdmin(roomJid, newAdmin, id);
    }

    public void deleteChatRoom(String roomJid, IJMCallback<Void, JMResult> callback) {
        int id = ResponseUtils.addCallbackHandler("deleteChatRoom", callback);
        JNIdeleteChatRoom(roomJid, id);
    }

    /**
     * Only roomJID and inviteUsers are set, so the update carries just the additions and every
     * other field keeps the default that UpdateChatRoomInfo gives it.
     */
    public void addChatRoomMembers(String roomJid, List<String> addUsers, IJMCallback<Void, JMResult> callback) {

        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        info.setInviteUsers(addUsers);

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("addChatRoomMembers", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * Adds individual users and whole groups in a single update request rather than two separate
     * calls.
     */
    public void addUserGroupAndMembers(String roomJid, List<String> addUsers, List<String> addGroups, IJMCallback<Void, JMResult> callback) {

        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        info.setInviteUsers(addUsers);
        info.setInviteGroups(addGroups);

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("addChatRoomMembers", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * Removal uses the same native update call as addition; only the removeUsers field tells them
     * apart.
     */
    public void removeChatRoomMembers(String roomJid, List<String> removeUsers, IJMCallback<Void, JMResult> callback) {

        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        info.setRemoveUsers(removeUsers);

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("removeChatRoomMembers", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * Removes users and groups together in one update, filling removeUsers and removeGroups on the
     * same object.
     */
    public void removeUserGroupAndMembers(String roomJid, List<String> removeUsers, List<String> removeUserGroups, IJMCallback<Void, JMResult> callback) {

        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        info.setRemoveUsers(removeUsers);
        info.setRemoveGroups(removeUserGroups);

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("removeChatRoomMembers", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * Property changes go into the values map keyed by property name; for example
     * modifyChatRoomName(jid, "Team") sends roomJID jid with values {subject: "Team"}.
     */
    public void modifyChatRoomName(String roomJid, String name, IJMCallback<Void, JMResult> callback) {

        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        // Relies on getValues() returning a non-null map; a null map would throw here before any
        // request is sent.
        info.getValues().put("subject",name);

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("modifyChatRoomName", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * Same pattern as modifyChatRoomName, using the "description" key for the signature text.
     */
    public void modifyRoomSignature(String roomJid, String signature, IJMCallback<Void, JMResult> callback) {
        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        info.getValues().put("description",signature);

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("modifyRoomSignature", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * The flag is sent as a string, not a boolean: enable true puts inviteEnabled "true", and
     * false puts "false".
     */
    public void allowAddMember(String roomJid, boolean enable, IJMCallback<Void, JMResult> callback) {
        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        info.getValues().put("inviteEnabled",String.valueOf(enable));

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("allowAddMember", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * Same string conversion as allowAddMember, under the "confEnabled" key.
     */
    public void allowMakeConference(String roomJid, boolean enable, IJMCallback<Void, JMResult> callback) {
        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        info.getValues().put("confEnabled",String.valueOf(enable));

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("allowAddMember", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * Stores the tenement id under the "tenement" key of the values map, leaving every other room
     * property untouched.
     */
    public void setTenementChatRoom(String roomJid,String tenementId, IJMCallback<Void, JMResult> callback) {
        UpdateChatRoomInfo info = new UpdateChatRoomInfo();
        info.setRoomJID(roomJid);
        info.getValues().put("tenement",tenementId);

        String json = JSON.toJSONString(info);
        int callbackId = ResponseUtils.addCallbackHandler("setTenementChatRoom", callback);
        JNIupdateChatRoom(json, callbackId);
    }

    /**
     * Registers an adapter typed to ChatRoomList so the reply is handled as that container, then
     * passes only its rooms list on; returns the int from the native call, not the callback id.
     */
    public int getAllChatRooms(IJMCallback<List<ChatRoom>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getAllChatRooms", ChatRoomList.class, new IJMCallback<ChatRoomList, JMResult>() {
            @Override
            public void onSuccess(ChatRoomList result) {
                // The null check lets callers fire the request without a callback and simply
                // ignore the reply.
                if (callback != null) {
                    callback.onSuccess(result.getRooms());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetAllChatRooms(callbackId);
    }

    /**
     * Same unwrapping as getAllChatRooms, but the request is scoped by tid, which is passed to
     * native code unchanged.
     */
    public int getOrgChatRooms(String tid, IJMCallback<List<ChatRoom>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getAllChatRooms", ChatRoomList.class, new IJMCallback<ChatRoomList, JMResult>() {
            @Override
            public void onSuccess(ChatRoomList result) {
                if (callback != null) {
                    callback.onSuccess(result.getRooms());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

        });

        return JNIgetOrgChatRooms(tid, callbackId);
    }

    /**
     * Unwraps GetChatRoomResult so the caller receives its single ChatRoom rather than the
     * container.
     */
    public int getChatRoomById(String roomJid, IJMCallback<ChatRoom, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getChatRoomById", GetChatRoomResult.class, new IJMCallback<GetChatRoomResult, JMResult>() {
            @Override
            public void onSuccess(GetChatRoomResult result) {
                if (callback != null) {
                    callback.onSuccess(result.getRoom());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetChatRoomById(roomJid, callbackId);
    }

    /**
     * The reply is handled as a StringResult, and only its value string reaches the caller.
     */
    public int getChatroomQrcodeUrl(String roomJid, IJMCallback<String, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getChatroomQrcodeUrl", StringResult.class, new IJMCallback<StringResult, JMResult>() {

            @Override
            public void onSuccess(StringResult result) {
                if (callback != null) {
                    callback.onSuccess(result.getValue());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        return JNIgetChatroomQrcodeUrl(roomJid, callbackId);
    }

    /**
     * Same StringResult unwrapping as getChatroomQrcodeUrl, for the notifications address.
     */
    public int getChatroomNotificationsUrl(String roomJid, IJMCallback<String, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getChatroomNotificationsUrl", StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult result) {
                if (callback != null) {
                    callback.onSuccess(result.getValue());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetChatroomNotificationsUrl(roomJid, callbackId);
    }

    /**
     * Unlike the other queries, this one checks the reply itself: a null result or a null member
     * list is turned into an error.
     */
    public int getChatroomUserInfo(String roomJid, IJMCallback<List<SimpleVCard>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getChatroomUserInfo", SimpleVCardList.class, new IJMCallback<SimpleVCardList, JMResult>() {
            @Override
            public void onSuccess(SimpleVCardList result) {
                if (callback != null) {
                    if (result != null && result.getMembers() != null) {
                        callback.onSuccess(result.getMembers());
                    } else {
                        // Calls this adapter's own onError with a fresh JMResult, so the caller
                        // sees a failure instead of a null list; the error's fields are whatever
                        // JMResult's no-argument constructor leaves.
                        onError(new JMResult());
                    }
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        return JNIgetChatroomUserInfo(roomJid, callbackId);
    }

    /**
     * Approval takes a list of applicants, so the single userJid is wrapped in a one-element list,
     * and action "accept" selects approval.
     */
    public int acceptChatRoomMember(String roomJid, String userJid, IJMCallback<Void, JMResult> callback) {
        int callback_id = ResponseUtils.addCallbackHandler("acceptChatRoomMember", callback);

        List<String> list = new ArrayList<>();
        list.add(userJid);

        ApprovalChatRoomParam param = new ApprovalChatRoomParam();
        param.setAction("accept");
        param.setChatroomId(roomJid);
        param.setApplicants(list);
        return JNIapprovalChatRoomApplicants(JSON.toJSONString(param), callback_id);
    }

    /**
     * Identical to acceptChatRoomMember except that the action string is "refuse"; both go through
     * JNIapprovalChatRoomApplicants.
     */
    public int refuseChatRoomMember(String roomJid, String userJid, IJMCallback<Void, JMResult> callback) {
        int callback_id = ResponseUtils.addCallbackHandler("refuseChatRoomMember", callback);

        List<String> list = new ArrayList<>();
        list.add(userJid);

        ApprovalChatRoomParam param = new ApprovalChatRoomParam();
        param.setAction("refuse");
        param.setChatroomId(roomJid);
        param.setApplicants(list);
        return JNIapprovalChatRoomApplicants(JSON.toJSONString(param), callback_id);
    }

    /**
     * Each listener setter receives an id from CallbacksManager.registerCallback, not from
     * ResponseUtils.
     */
    native int JNIsetCreateChatRoomListener(int param);

    native int JNIsetUpdateChatRoomListener(int param);

    native int JNIsetDelChatRoomListener(int param);

    native int JNIcreateChatRoom(String json, int callback_id);

    /**
     * Shared by updateChatRoom and every member and property method above; only the JSON content
     * tells which change is meant.
     */
    native int JNIupdateChatRoom(String json, int callback_id);

    native int JNIexitChatRoom(String jid, int callback_id);

    native int JNItranserChatRoomAdmin(String jid, String user_jid, int callback_id);

    native int JNIdeleteChatRoom(String jid, int callback_id);

    native int JNIgetAllChatRooms(int callback_id);

    native int JNIgetOrgChatRooms(String tid, int callback_id);

    /**
     * This and JNIapprovalChatRoomApplicants are public, so callers can reach them directly and
     * skip the JSON building and result unwrapping done by the wrapper methods.
     */
    public native int JNIgetChatRoomById(String room_jid, int callback_id);


    native int JNIgetChatroomQrcodeUrl(String room_jid, int callback_id);

    native int JNIgetChatroomNotificationsUrl(String room_jid, int callback_id);

    native int JNIgetChatroomUserInfo(String room_jid, int callback_id);

    public native int JNIapprovalChatRoomApplicants(String param, int callback_id);
}
