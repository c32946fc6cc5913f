// Stand-in for the native PrivacyManager's per-user settings and pages: do-not-disturb per session
// (ServerState.dnd; the session's conversation carries it as "disabledRemind"), the addresses of
// the server's pages for binding an email and changing a password (the data file's "webPages",
// paths on this server's host), and the language the client asked names in (setCustomLanguage)
// with the names of public accounts (type 0) and tenements (type 4) in it: an item's "names" by
// language, else its name; devices' push strategies (ServerState.pushStrategies).
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PrivacyCore {
    private static int language;

    private PrivacyCore() {
    }

    static void register() {
        NativeCore.on("PrivacyManager.JNIsetDNDConfig", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            Set<String> muted = NativeCore.server().dnd.computeIfAbsent(me, k -> new LinkedHashSet<>());
            if (c.bool(1)) {
                muted.add(c.str(0));
            } else {
                muted.remove(c.str(0));
            }
            JSONObject conv = NativeCore.server().conversationsOf(me).get(c.str(0));
            if (conv != null) {
                conv.put("disabledRemind", c.bool(1));
                MessageCore.fireConversations(me, Collections.singletonList(conv));
            }
            return c.ok("");
        });
        NativeCore.on("PrivacyManager.JNIgetDNDConfig", c -> {
            JSONObject r = new JSONObject();
            r.put("disabledRemind", muted(LoginCore.myJid(), c.str(0)));
            return c.ok(r);
        });
        NativeCore.on("PrivacyManager.JNIqueryBindEmailUrl", c -> page(c, "bindEmail", ServerState.bare(LoginCore.myJid())));
        NativeCore.on("PrivacyManager.JNIqueryModifyPasswordUrl", c -> page(c, "modifyPassword", c.str(0)));
        // A device's push strategy (PacketStrategy's "values": strategyType, deviceToken, ...),
        // kept by device token; the answer is the push token the server issued that device.
        NativeCore.on("PrivacyManager.JNIsetPacketStrategy", c -> {
            JSONObject values = c.json(0).getJSONObject("values");
            JSONObject kept = NativeCore.server().pushStrategies.computeIfAbsent(values.getString("deviceToken"), k -> new JSONObject(true));
            kept.putAll(values);
            if (kept.getString("pushToken") == null || "true".equals(values.getString("refreshToken"))) {
                kept.put("pushToken", NativeCore.server().newId("push-"));
            }
            JSONObject r = new JSONObject();
            r.put("pushToken", kept.getString("pushToken"));
            return c.ok(r);
        });
        NativeCore.on("PrivacyManager.JNIsetCustomLanguage", c -> {
            language = c.integer(0);
            return c.ok("");
        });
        NativeCore.on("PrivacyManager.JNIgetCustomLanguage", c -> {
            ServerState s = NativeCore.server();
            JSONObject item = null;
            if (c.integer(0) == 0) {
                for (Object o : s.data.getJSONArray("publicAccounts")) {
                    item = ((JSONObject) o).getString("jid").equals(c.str(1)) ? (JSONObject) o : item;
                }
            } else if (c.integer(0) == 4) {
                item = s.tenement(c.str(1));
            }
            if (item == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no name for " + c.str(1));
            }
            JSONObject names = item.getJSONObject("names");
            String name = names == null ? null : names.getString(String.valueOf(language));
            return c.okValue(name == null ? item.getString("name") : name);
        });
    }

    /** Whether owner muted the session. */
    static boolean muted(String owner, String session) {
        Set<String> muted = NativeCore.server().dnd.get(owner);
        return muted != null && muted.contains(session);
    }

    /** The address of one of the server's pages for the given account, as a plain string. */
    private static int page(NativeCore.Call c, String name, String account) {
        ServerState s = NativeCore.server();
        if (account == null) {
            return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
        }
        return c.ok("http://" + s.host + s.data.getJSONObject("webPages").getString(name)
                + java.net.URLEncoder.encode(account, java.nio.charset.StandardCharsets.UTF_8));
    }
}
