// Stand-in for the native MiscDataManager and FileManager requests jobs make: the recent contacts
// (the signed-in user's conversations with users and chat rooms, newest first, as RecentContact's
// JSON: id, name, avatar), clearing all of the user's chat records on the server (his copies of
// every message and his conversations), the file service's token (a new one per request, kept in
// ServerState.fileTokens with the jid it was issued to), and the events clients report
// (UtilsManager.reportEvent, kept in ServerState.clientEvents).
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;

import java.util.ArrayList;
import java.util.List;

public final class MiscCore {
    private MiscCore() {
    }

    static void register() {
        NativeCore.on("MiscDataManager.JNIgetRecentContacts", c -> {
            String me = LoginCore.myJid();
            ServerState s = NativeCore.server();
            int filter = c.json(0).getIntValue("filter");
            List<JSONObject> convs = new ArrayList<>(me == null ? new ArrayList<>() : s.conversationsOf(me).values());
            convs.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            JSONArray items = new JSONArray();
            for (JSONObject conv : convs) {
                String id = conv.getString("session");
                JSONObject user = s.jidType(id) == IdType.USER ? s.findUser(id) : null;
                JSONObject room = s.chatRooms.get(id);
                if ((user != null && (filter & 1) != 0) || (room != null && (filter & 2) != 0)) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", id);
                    item.put("name", user != null ? user.getString("name") : room.getString("subject"));
                    item.put("avatar", user != null ? user.getString("avatar") : room.getString("iconURL"));
                    items.add(item);
                }
            }
            JSONObject r = new JSONObject();
            r.put("items", items);
            return c.ok(r);
        });
        NativeCore.on("MiscDataManager.JNIclearAllRecord", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            ServerState s = NativeCore.server();
            for (JSONObject m : s.messages) {
                if (MessageCore.visible(m, me)) {
                    m.getJSONArray("deletedFor").add(me);
                }
            }
            JSONArray ids = new JSONArray(new ArrayList<Object>(s.conversationsOf(me).keySet()));
            s.conversationsOf(me).clear();
            NativeCore.fire(MessageCore.CONVERSATION_DELETE, ids);
            return c.ok("");
        });
        NativeCore.on("UtilsManager.JNIreportEvent", c -> {
            ServerState s = NativeCore.server();
            JSONObject event = new JSONObject(true);
            event.put("from", LoginCore.myJid());
            event.put("type", c.str(0));
            event.put("deviceId", c.str(1));
            event.put("device", c.str(2));
            event.put("data", c.str(3));
            event.put("time", s.now());
            s.clientEvents.add(event);
            return c.ok("");
        });
        NativeCore.on("FileManager.JNIgetToken", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            String token = NativeCore.server().newId("token-");
            NativeCore.server().fileTokens.put(token, me);
            return c.okValue(token);
        });
    }
}
