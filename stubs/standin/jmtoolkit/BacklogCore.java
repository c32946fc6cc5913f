// Stand-in for the native MessageManager's backlog (the "waiting processing" list): the to-do
// messages that web apps (jids of type 3 and 4) have sent the signed-in user, kept with the other
// messages (ServerState.messages). The backlog is loaded for the given sessions (all of the user's
// sessions when none are given), newest first, from a time back, a page (offset, count) at a time;
// the to-do count is the number of those messages.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BacklogCore {

    private BacklogCore() {
    }

    static void register() {
        NativeCore.on("MessageManager.JNILoadBackLogMessage", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject p = c.json(0);
            long time = p.getLongValue("time");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : todos(me, p.getJSONArray("sessions"))) {
                if (time <= 0 || m.getLongValue("time") <= time) {
                    found.add(m);
                }
            }
            Collections.reverse(found);
            int from = Math.min(found.size(), Math.max(0, p.getIntValue("offset")));
            int count = p.getIntValue("count") > 0 ? p.getIntValue("count") : found.size();
            JSONArray containers = new JSONArray();
            for (JSONObject m : found.subList(from, Math.min(found.size(), from + count))) {
                containers.add(MessageCore.container(m, me));
            }
            JSONObject r = new JSONObject();
            r.put("containers", containers);
            return c.ok(r);
        });
        NativeCore.on("MessageManager.JNIgetTodoMessageCount", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject r = new JSONObject();
            r.put("count", todos(me, c.json(0).getJSONArray("sessions")).size());
            return c.ok(r);
        });
    }

    /** The web apps' messages to me in the sessions (all when none), oldest first. */
    private static List<JSONObject> todos(String me, JSONArray sessions) {
        ServerState s = NativeCore.server();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.messages) {
            int senderType = s.jidType(m.getString("from"));
            if ((senderType == IdType.WEB_APP || senderType == IdType.TENEMENT_APP) && MessageCore.visible(m, me) && !m.getBooleanValue("canceled")
                    && (sessions == null || sessions.isEmpty() || sessions.contains(MessageCore.sessionFor(m, me)))) {
                out.add(m);
            }
        }
        return out;
    }
}
