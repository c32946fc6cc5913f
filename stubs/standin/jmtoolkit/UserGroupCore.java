// Stand-in for the native UserGroupManager: the user groups an administrator set up on the server,
// read from the data file's "userGroups" (id, name, order, tid, member accounts) and answered in
// UserGroup's JSON: groupId (a jid of the usergroup sub-domain), name, order, tenementId and users
// [{userId (jid), name, duty (the member's position)}].
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;

public final class UserGroupCore {
    private UserGroupCore() {
    }

    static void register() {
        NativeCore.on("UserGroupManager.JNIgetAllUserGroups", c -> c.ok(groups(null)));
        NativeCore.on("UserGroupManager.JNIgetUserGroupByTenementId", c -> c.ok(groups(c.str(0))));
        NativeCore.on("UserGroupManager.JNIgetUserGroupById", c -> {
            JSONObject group = group(c.str(0));
            if (group == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no user group " + c.str(0));
            }
            JSONObject r = new JSONObject();
            r.put("group", group);
            return c.ok(r);
        });
    }

    /** The user group with that jid, in UserGroup's JSON, or null. */
    static JSONObject group(String jid) {
        for (Object o : groups(null).getJSONArray("groups")) {
            if (((JSONObject) o).getString("groupId").equals(jid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject groups(String tid) {
        ServerState s = NativeCore.server();
        JSONArray list = new JSONArray();
        JSONArray data = s.data.getJSONArray("userGroups");
        for (int i = 0; data != null && i < data.size(); i++) {
            JSONObject g = data.getJSONObject(i);
            if (tid != null && !tid.equals(g.getString("tid"))) {
                continue;
            }
            JSONArray users = new JSONArray();
            for (Object account : g.getJSONArray("members")) {
                JSONObject u = s.users.get(account.toString());
                if (u == null) {
                    continue;
                }
                JSONObject member = new JSONObject(true);
                member.put("userId", s.userJid(u.getString("account")));
                member.put("name", u.getString("name"));
                JSONArray orgs = u.getJSONArray("orgs");
                member.put("duty", orgs.isEmpty() ? "" : orgs.getJSONObject(0).getString("position"));
                users.add(member);
            }
            JSONObject group = new JSONObject(true);
            group.put("groupId", s.makeFullJid(g.getString("id"), IdType.USER_GROUP));
            group.put("name", g.getString("name"));
            group.put("order", g.getIntValue("order"));
            group.put("tenementId", g.getString("tid"));
            group.put("users", users);
            list.add(group);
        }
        JSONObject r = new JSONObject();
        r.put("groups", list);
        return r;
    }
}
