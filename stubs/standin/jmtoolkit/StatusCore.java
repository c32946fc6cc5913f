// Stand-in for the native StatusManager: a user's online status (OnlineStatus) from the clients
// signed in to the server, this phone for the user signed in here (Android) and the user's other
// clients the server holds (the data file's "onlineClients": account -> kinds "windows", "iOS",
// "mac", "androidFt"), and logging one of my other clients out, which ends its session and tells
// my clients the new status.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

public final class StatusCore {
    static final String PRESENCE = "StatusManager.JNIsetPresenceListener";
    /** The client kinds by the id JNIlogoutClient takes: their place in OnlineStatus, from 1. */
    private static final String[] KINDS = {"windows", "android", "iOS", "mac", "androidFt"};

    private StatusCore() {
    }

    static void register() {
        // The status of no user (the backlog asks with none) is an error, as from a server.
        NativeCore.on("StatusManager.JNIgetStatus", c -> c.str(0) == null || c.str(0).isEmpty()
                ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no user given") : c.ok(status(c.str(0))));
        NativeCore.on("StatusManager.JNIlogoutClient", c -> {
            String me = LoginCore.myJid();
            int id = c.integer(0);
            JSONArray clients = me == null ? null : clients(me);
            if (id < 1 || id > KINDS.length || clients == null || !clients.remove(KINDS[id - 1])) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no client " + id + " signed in");
            }
            NativeCore.fire(PRESENCE, status(me));
            return c.ok("");
        });
        NativeCore.on("StatusManager.JNIsubscribeStatus", c -> subscribe(c, true));
        NativeCore.on("StatusManager.JNIunsubscribeStatus", c -> subscribe(c, false));
    }

    /**
     * Subscribing to users (or to the members of chat rooms): the server keeps me among their
     * watchers (ServerState.presenceWatchers) and sends me their status now.
     */
    private static int subscribe(NativeCore.Call c, boolean on) {
        String me = LoginCore.myJid();
        if (me == null) {
            return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
        }
        ServerState s = NativeCore.server();
        JSONObject p = c.json(0);
        JSONArray users = p.getJSONArray("users") == null ? new JSONArray() : p.getJSONArray("users");
        JSONArray rooms = p.getJSONArray("chatRooms");
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            JSONObject room = s.chatRooms.get(rooms.getString(i));
            for (Object o : room == null ? new JSONArray() : room.getJSONArray("users")) {
                users.add(((JSONObject) o).getString("id"));
            }
        }
        users.removeIf(java.util.Objects::isNull);
        for (Object jid : users) {
            java.util.Set<String> watchers = s.presenceWatchers.computeIfAbsent(jid.toString(), k -> new java.util.LinkedHashSet<>());
            if (on && watchers.add(me)) {
                NativeCore.fire(PRESENCE, status(jid.toString()));
            } else if (!on) {
                watchers.remove(me);
            }
        }
        return c.ok("");
    }

    /** My other clients the server holds, or null. */
    private static JSONArray clients(String jid) {
        JSONObject all = NativeCore.server().data.getJSONObject("onlineClients");
        return all == null ? null : all.getJSONArray(ServerState.bare(jid));
    }

    /** OnlineStatus: 1 for each kind of client signed in, else 0. */
    private static JSONObject status(String jid) {
        JSONArray clients = clients(jid);
        JSONObject r = new JSONObject(true);
        r.put("id", jid);
        for (String kind : KINDS) {
            boolean on = "android".equals(kind) ? ServerState.bare(jid).equals(ServerState.bare(LoginCore.myJid())) && LoginCore.isConnected()
                    : clients != null && clients.contains(kind);
            r.put(kind + "Status", on ? 1 : 0);
        }
        return r;
    }
}
