// Stand-in for the native EventCallbackManager and the server side of web apps' event
// subscriptions: a web app subscribes to an event of a user (e.g. "location" with its attribute
// {"interval": ms}); the signed-in client pulls its user's subscriptions (getCallbackEventTypes)
// and gets new or ended ones as events. What the client reports for a subscription is kept in the
// server's callbackReports and printed as "event <name> from <jid> to <appId>: <data>".
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

public final class CallbackCore {
    static final String ADDED = "EventCallbackManager.JNIsetAddCallbackEventListener";
    static final String DELETED = "EventCallbackManager.JNIsetDeleteCallbackEventListener";

    private CallbackCore() {
    }

    /** A web app subscribes to the user's event; a signed-in client of that user is told at once. */
    public static void subscribe(String account, String appId, String name, String attribute) {
        ServerState s = NativeCore.server();
        String jid = s.userJid(account);
        JSONObject type = new JSONObject(true);
        type.put("appId", appId);
        type.put("name", name);
        type.put("attribute", attribute);
        s.subscriptionsOf(jid).add(type);
        notify(jid, ADDED, type);
    }

    /** A web app ends its subscriptions of that name. */
    public static void unsubscribe(String account, String appId, String name) {
        ServerState s = NativeCore.server();
        String jid = s.userJid(account);
        for (Iterator<JSONObject> it = s.subscriptionsOf(jid).iterator(); it.hasNext(); ) {
            JSONObject t = it.next();
            if (name.equals(t.getString("name")) && String.valueOf(appId).equals(String.valueOf(t.getString("appId")))) {
                it.remove();
                notify(jid, DELETED, t);
            }
        }
    }

    private static void notify(String jid, String key, JSONObject type) {
        if (jid.equals(LoginCore.myJid()) && LoginCore.isConnected()) {
            JSONObject event = new JSONObject();
            event.put("type", type);
            NativeCore.fire(key, event);
        }
    }

    static void register() {
        NativeCore.on("EventCallbackManager.JNIgetCallbackEventTypes", c -> {
            JSONObject r = new JSONObject();
            r.put("types", LoginCore.myJid() == null ? new java.util.ArrayList<>()
                    : NativeCore.server().subscriptionsOf(LoginCore.myJid()));
            return c.ok(r);
        });
        NativeCore.on("EventCallbackManager.JNIreportCallbackEvent", c -> {
            ServerState s = NativeCore.server();
            JSONObject report = new JSONObject(true);
            report.put("from", LoginCore.myJid());
            report.put("name", c.str(0));
            report.put("appId", c.str(1));
            report.put("data", c.str(2));
            report.put("time", s.now());
            s.callbackReports.add(report);
            System.out.println("event " + c.str(0) + " from " + LoginCore.myJid() + " to " + c.str(1) + ": " + c.str(2));
            JSONObject r = new JSONObject();
            r.put("appId", c.str(1));
            r.put("name", c.str(0));
            r.put("data", c.str(2));
            return c.ok(r);
        });
    }
}
