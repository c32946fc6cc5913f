// Stand-in for the native SearchManager's contact search: the server's users (by name, English
// name, pinyin, account or mobile), the chat rooms the user is in (by subject), the public
// accounts he follows (by name), the phone book the app last set into the core (by name or
// number) and the server's user groups (by name) whose text holds the key, as SearchContactResult
// JSON (type 0 user, 1 chat room, 2 public account, 7 phone contact, 8 user group; id is the jid,
// a phone contact's the cid getLocalContactById finds it by).
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.manager.conversation.entity.IdType;

public final class SearchCore {
    private SearchCore() {
    }

    static void register() {
        NativeCore.on("SearchManager.JNIsearchContacts", c -> {
            JSONObject p = c.json(0);
            String key = p.getString("key") == null ? "" : p.getString("key").toLowerCase();
            int filter = p.getIntValue("filter");
            ServerState s = NativeCore.server();
            JSONArray items = new JSONArray();
            if (!key.isEmpty() && (filter & 1) != 0) {
                for (JSONObject u : s.users.values()) {
                    if (holds(key, u.getString("name"), u.getString("englishName"), u.getString("pinyin"),
                            u.getString("account"), u.getString("mobile"))) {
                        items.add(result(s.userJid(u.getString("account")), 0, u.getString("name")));
                    }
                }
            }
            String me = LoginCore.myJid();
            if (!key.isEmpty() && (filter & 2) != 0 && me != null) {
                for (JSONObject room : s.chatRooms.values()) {
                    if (String.valueOf(room.get("users")).contains(me) && holds(key, room.getString("subject"))) {
                        items.add(result(room.getString("id"), 1, room.getString("subject")));
                    }
                }
            }
            for (Object o : s.data.getJSONArray("publicAccounts")) {
                JSONObject a = (JSONObject) o;
                if (!key.isEmpty() && (filter & 4) != 0 && me != null
                        && a.getJSONArray("subscribers").contains(ServerState.bare(me)) && holds(key, a.getString("name"))) {
                    items.add(result(a.getString("jid"), 2, a.getString("name")));
                }
            }
            JSONArray book = CallListCore.localContacts.getJSONArray("items");
            for (int i = 0; !key.isEmpty() && (filter & 8) != 0 && book != null && i < book.size(); i++) {
                JSONObject contact = book.getJSONObject(i);
                JSONArray numbers = contact.getJSONArray("numbers") == null ? new JSONArray() : contact.getJSONArray("numbers");
                if (holds(key, contact.getString("name")) || holds(key, numbers.toArray(new String[0]))) {
                    items.add(result(contact.getString("cid"), 7, contact.getString("name")));
                }
            }
            JSONArray groups = s.data.getJSONArray("userGroups");
            for (int i = 0; !key.isEmpty() && (filter & 0x10) != 0 && groups != null && i < groups.size(); i++) {
                if (holds(key, groups.getJSONObject(i).getString("name"))) {
                    items.add(result(s.makeFullJid(groups.getJSONObject(i).getString("id"), IdType.USER_GROUP), 8, groups.getJSONObject(i).getString("name")));
                }
            }
            JSONObject r = new JSONObject();
            r.put("items", items);
            return c.ok(r);
        });
    }

    private static boolean holds(String key, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject result(String id, int type, String name) {
        JSONObject r = new JSONObject(true);
        r.put("id", id);
        r.put("type", type);
        r.put("extraInfo2", name);
        return r;
    }
}
