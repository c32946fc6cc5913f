// Stand-in for the native ChatRoomManager: chat rooms kept on the server as clients create and
// change them (ChatRoom's JSON: id, subject, description, tenementID, users [{id, name, avatar,
// admin}], groups, applicants [{id, name}], flags). Changes fire the create/update/delete chat room
// events; join requests (apply) wait for an admin's approval.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;

public final class ChatRoomCore {
    static final String CREATE = "ChatRoomManager.JNIsetCreateChatRoomListener";
    static final String UPDATE = "ChatRoomManager.JNIsetUpdateChatRoomListener";
    static final String DELETE = "ChatRoomManager.JNIsetDelChatRoomListener";

    private ChatRoomCore() {
    }

    static void register() {
        NativeCore.on("ChatRoomManager.JNIcreateChatRoom", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            ServerState s = NativeCore.server();
            JSONObject info = c.json(0);
            JSONObject room = new JSONObject(true);
            room.put("id", s.makeFullJid(s.newId("room-"), IdType.CHAT_ROOM));
            room.put("subject", info.getString("subject"));
            room.put("description", info.getString("description"));
            room.put("tenementID", info.getString("tenementID"));
            room.put("iconURL", "");
            room.put("users", new JSONArray());
            room.put("groups", new JSONArray());
            room.put("applicants", new JSONArray());
            room.put("inviteEnabled", true);
            room.put("exitEnabled", true);
            room.put("confEnabled", true);
            addMember(room, me, info.getBooleanValue("applyAdmin"));
            addMembers(room, info.getJSONArray("inviteUsers"));
            addGroups(room, info.getJSONArray("inviteGroups"));
            if (room.getString("subject") == null || room.getString("subject").isEmpty()) {
                // a room made without a name is named after its members, as the server does
                StringBuilder name = new StringBuilder();
                for (Object o : room.getJSONArray("users")) {
                    name.append(name.length() == 0 ? "" : ", ").append(((JSONObject) o).getString("name"));
                }
                room.put("subject", name.toString());
            }
            s.chatRooms.put(room.getString("id"), room);
            JSONObject event = new JSONObject();
            event.put("room", room);
            event.put("bySelf", true);
            NativeCore.fire(CREATE, event);
            return c.ok("");
        });
        NativeCore.on("ChatRoomManager.JNIupdateChatRoom", c -> {
            JSONObject info = c.json(0);
            JSONObject room = NativeCore.server().chatRooms.get(info.getString("roomJID"));
            if (room == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no chat room " + info.getString("roomJID"));
            }
            JSONObject values = info.getJSONObject("values");
            if (values != null) {
                for (String key : values.keySet()) {
                    String v = values.getString(key);
                    if (key.endsWith("Enabled")) {
                        room.put(key, Boolean.valueOf(v));
                    } else if ("tenement".equals(key)) {
                        room.put("tenementID", v);
                    } else {
                        room.put(key, v);
                    }
                }
            }
            addMembers(room, info.getJSONArray("inviteUsers"));
            addGroups(room, info.getJSONArray("inviteGroups"));
            JSONArray remove = info.getJSONArray("removeUsers");
            if (remove != null) {
                room.getJSONArray("users").removeIf(u -> remove.contains(((JSONObject) u).getString("id")));
            }
            JSONArray removeGroups = info.getJSONArray("removeGroups");
            if (removeGroups != null) {
                room.getJSONArray("groups").removeIf(g -> removeGroups.contains(((JSONObject) g).getString("groupId")));
            }
            fireUpdate(room);
            return c.ok("");
        });
        NativeCore.on("ChatRoomManager.JNIexitChatRoom", c -> {
            JSONObject room = NativeCore.server().chatRooms.get(c.str(0));
            if (room == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no chat room " + c.str(0));
            }
            String me = LoginCore.myJid();
            room.getJSONArray("users").removeIf(u -> ((JSONObject) u).getString("id").equals(me));
            NativeCore.fire(DELETE, room.getString("id"));
            return c.ok("");
        });
        NativeCore.on("ChatRoomManager.JNIdeleteChatRoom", c -> {
            JSONObject room = NativeCore.server().chatRooms.get(c.str(0));
            if (room == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no chat room " + c.str(0));
            }
            if (!isAdmin(room, LoginCore.myJid())) {
                return c.fail(JMErrorCode.REQUEST_ERR_FORBIDDEN, "only an admin can delete the room");
            }
            NativeCore.server().chatRooms.remove(c.str(0));
            NativeCore.fire(DELETE, c.str(0));
            return c.ok("");
        });
        NativeCore.on("ChatRoomManager.JNItranserChatRoomAdmin", c -> {
            JSONObject room = NativeCore.server().chatRooms.get(c.str(0));
            if (room == null || !isAdmin(room, LoginCore.myJid())) {
                return c.fail(JMErrorCode.REQUEST_ERR_FORBIDDEN, "not an admin of " + c.str(0));
            }
            for (Object o : room.getJSONArray("users")) {
                JSONObject u = (JSONObject) o;
                u.put("admin", u.getString("id").equals(c.str(1)));
            }
            fireUpdate(room);
            return c.ok("");
        });
        // The server's web pages of a room: its notices, and its QR code (the image holds the
        // room's join link), on the server's host.
        NativeCore.on("ChatRoomManager.JNIgetChatroomNotificationsUrl", c -> roomPage(c, "/chatroom/notifications?roomJID="));
        NativeCore.on("ChatRoomManager.JNIgetChatroomQrcodeUrl", c -> roomPage(c, "/chatroom/qrcode?roomJID="));
        // An admin accepts ("accept": they become members) or refuses join requests.
        NativeCore.on("ChatRoomManager.JNIapprovalChatRoomApplicants", c -> {
            JSONObject param = c.json(0);
            JSONObject room = NativeCore.server().chatRooms.get(param.getString("chatroomId"));
            if (room == null || !isAdmin(room, LoginCore.myJid())) {
                return c.fail(JMErrorCode.REQUEST_ERR_FORBIDDEN, "not an admin of " + param.getString("chatroomId"));
            }
            JSONArray jids = param.getJSONArray("applicants");
            room.getJSONArray("applicants").removeIf(a -> jids.contains(((JSONObject) a).getString("id")));
            if ("accept".equals(param.getString("action"))) {
                addMembers(room, jids);
            }
            fireUpdate(room);
            return c.ok("");
        });
        NativeCore.on("ChatRoomManager.JNIgetAllChatRooms", c -> c.ok(rooms(null)));
        NativeCore.on("ChatRoomManager.JNIgetOrgChatRooms", c -> c.ok(rooms(c.str(0))));
        NativeCore.on("ChatRoomManager.JNIgetChatRoomById", c -> {
            JSONObject room = NativeCore.server().chatRooms.get(c.str(0));
            if (room == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no chat room " + c.str(0));
            }
            JSONObject r = new JSONObject();
            r.put("room", room);
            return c.ok(r);
        });
        NativeCore.on("ChatRoomManager.JNIgetChatroomUserInfo", c -> {
            JSONObject room = NativeCore.server().chatRooms.get(c.str(0));
            JSONArray members = new JSONArray();
            if (room != null) {
                for (Object o : room.getJSONArray("users")) {
                    JSONObject u = NativeCore.server().findUser(((JSONObject) o).getString("id"));
                    if (u != null) {
                        members.add(OrgCore.simpleVCard(u));
                    }
                }
            }
            JSONObject r = new JSONObject();
            r.put("members", members);
            return c.ok(r);
        });
    }

    private static int roomPage(NativeCore.Call c, String path) {
        if (!NativeCore.server().chatRooms.containsKey(c.str(0))) {
            return c.fail(JMErrorCode.DATA_ERR_NODATA, "no chat room " + c.str(0));
        }
        try {
            return c.okValue("http://" + NativeCore.server().host + path
                    + java.net.URLEncoder.encode(c.str(0), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject rooms(String tid) {
        String me = LoginCore.myJid();
        JSONArray list = new JSONArray();
        for (JSONObject room : NativeCore.server().chatRooms.values()) {
            boolean member = false;
            for (Object o : room.getJSONArray("users")) {
                member |= ((JSONObject) o).getString("id").equals(me);
            }
            if (member && (tid == null || tid.equals(room.getString("tenementID")))) {
                list.add(room);
            }
        }
        JSONObject r = new JSONObject();
        r.put("rooms", list);
        return r;
    }

    /** A user asks to join a room (from its join page): the request waits for an admin. */
    public static void apply(String roomJid, String account) {
        JSONObject room = NativeCore.server().chatRooms.get(roomJid);
        JSONObject user = NativeCore.server().findUser(account);
        JSONObject applicant = new JSONObject(true);
        applicant.put("id", NativeCore.server().userJid(user.getString("account")));
        applicant.put("name", user.getString("name"));
        room.getJSONArray("applicants").add(applicant);
        fireUpdate(room);
    }

    private static boolean isAdmin(JSONObject room, String jid) {
        for (Object o : room.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("id").equals(jid)) {
                return u.getBooleanValue("admin");
            }
        }
        return false;
    }

    private static void addMembers(JSONObject room, JSONArray jids) {
        for (int i = 0; jids != null && i < jids.size(); i++) {
            addMember(room, jids.getString(i), false);
        }
    }

    /** User groups invited whole: ChatRoomGroup's JSON (groupId, name, users: member jids). */
    private static void addGroups(JSONObject room, JSONArray groupJids) {
        for (int i = 0; groupJids != null && i < groupJids.size(); i++) {
            JSONObject group = UserGroupCore.group(groupJids.getString(i));
            JSONArray groups = room.getJSONArray("groups");
            if (group != null && !String.valueOf(groups).contains(group.getString("groupId"))) {
                JSONObject g = new JSONObject(true);
                g.put("groupId", group.getString("groupId"));
                g.put("name", group.getString("name"));
                JSONArray users = new JSONArray();
                for (Object u : group.getJSONArray("users")) {
                    users.add(((JSONObject) u).getString("userId"));
                }
                g.put("users", users);
                groups.add(g);
            }
        }
    }

    private static void addMember(JSONObject room, String jid, boolean admin) {
        for (Object o : room.getJSONArray("users")) {
            if (((JSONObject) o).getString("id").equals(jid)) {
                return;
            }
        }
        JSONObject user = NativeCore.server().findUser(jid);
        JSONObject member = new JSONObject(true);
        member.put("id", jid);
        member.put("name", user == null ? ServerState.bare(jid) : user.getString("name"));
        member.put("avatar", user == null ? "" : user.getString("avatar"));
        member.put("admin", admin);
        room.getJSONArray("users").add(member);
    }

    private static void fireUpdate(JSONObject room) {
        JSONObject event = new JSONObject();
        event.put("room", room);
        NativeCore.fire(UPDATE, event);
    }
}
