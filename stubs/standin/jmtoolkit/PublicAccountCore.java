// Stand-in for the native PublicAccountManager: the server's public accounts from the data file
// (server-data.json "publicAccounts", each with the accounts of its subscribers), the ones
// the signed-in user follows, the ones left to follow, an account's details, and following or
// leaving one (which fires the create / delete public account events). Answers use PublicAccount's
// JSON.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

public final class PublicAccountCore {
    static final String CREATE = "PublicAccountManager.JNIsetCreatePublicAccountListener";
    static final String DELETE = "PublicAccountManager.JNIsetDeletePublicAccountListener";

    private PublicAccountCore() {
    }

    static void register() {
        NativeCore.on("PublicAccountManager.JNIgetPublicAccounts", c -> c.ok(list(true)));
        NativeCore.on("PublicAccountManager.JNIgetMyPublicAccounts", c -> c.ok(list(true)));
        NativeCore.on("PublicAccountManager.JNIgetChatAvailablePublicAccounts", c -> c.ok(list(true)));
        NativeCore.on("PublicAccountManager.JNIsearchPublicAccounts", c -> c.ok(list(false)));
        NativeCore.on("PublicAccountManager.JNIgetPublicAccountInfo", c -> {
            JSONObject a = find(c.str(0));
            return a == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no public account " + c.str(0)) : c.ok(account(a));
        });
        NativeCore.on("PublicAccountManager.JNIsubscribePublicAccount", c -> follow(c, true));
        NativeCore.on("PublicAccountManager.JNIunsubscribePublicAccount", c -> follow(c, false));
    }

    private static Object follow(NativeCore.Call c, boolean on) {
        JSONObject a = find(c.str(0));
        String me = LoginCore.myJid();
        if (a == null) {
            return c.fail(JMErrorCode.DATA_ERR_NODATA, "no public account " + c.str(0));
        }
        if (me == null) {
            return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
        }
        JSONArray subscribers = a.getJSONArray("subscribers");
        String account = ServerState.bare(me);
        if (on && !subscribers.contains(account)) {
            subscribers.add(account);
            JSONObject event = new JSONObject();
            event.put("account", account(a));
            NativeCore.fire(CREATE, event);
        } else if (!on && subscribers.remove(account)) {
            JSONObject event = new JSONObject();
            event.put("jid", a.getString("jid"));
            NativeCore.fire(DELETE, event);
        }
        return c.ok("");
    }

    private static JSONArray accounts() {
        JSONArray all = NativeCore.server().data.getJSONArray("publicAccounts");
        return all == null ? new JSONArray() : all;
    }

    private static JSONObject find(String jid) {
        for (Object o : accounts()) {
            if (((JSONObject) o).getString("jid").equals(jid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** {"publicAccounts": [...]}: the accounts the signed-in user follows, or those it does not. */
    private static JSONObject list(boolean followed) {
        String me = LoginCore.myJid();
        JSONArray out = new JSONArray();
        for (Object o : accounts()) {
            JSONObject a = (JSONObject) o;
            boolean follows = me != null && a.getJSONArray("subscribers").contains(ServerState.bare(me));
            if (follows == followed) {
                out.add(account(a));
            }
        }
        JSONObject r = new JSONObject();
        r.put("publicAccounts", out);
        return r;
    }

    /** PublicAccount's JSON: the record less the server's list of subscribers. */
    private static JSONObject account(JSONObject a) {
        JSONObject r = new JSONObject(true);
        for (String key : a.keySet()) {
            if (!"subscribers".equals(key)) {
                r.put(key, a.get(key));
            }
        }
        return r;
    }
}
