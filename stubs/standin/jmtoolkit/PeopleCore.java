// Stand-in for the native core's parts behind the main screen and people screens: the main tab and
// "+" menu configuration (an administrator may publish a new tab configuration), conversation
// groups (folders), web apps, the server's web address rewriting (replaceUrl) and the related
// organisations' page. The server's
// configuration for them comes from the data file server-data-people.json next to
// server-data.json; conversation groups are kept per user as the client creates and fills them.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PeopleCore {

    private static JSONObject data;

    /** Conversation groups per owner jid: group id -> {id, name, top, sessions[]}. */
    private static final Map<String, Map<String, JSONObject>> GROUPS = new LinkedHashMap<>();

    private PeopleCore() {
    }

    static synchronized JSONObject data() {
        if (data == null) {
            File file = null;
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null;
                 dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server-data-people.json");
                if (f.isFile()) {
                    file = f;
                    break;
                }
            }
            try {
                data = file == null ? new JSONObject()
                        : JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        return data;
    }

    /**
     * An administrator changes the main tab configuration (its "version" tells clients it is new):
     * the server keeps it and tells the signed-in clients by a property update.
     */
    public static synchronized void publishMainTabs(JSONObject tabs) {
        data().put("mainTabConfig", tabs);
        JSONObject properties = new JSONObject();
        properties.put("client.ui.dynamic.mainTabConfig", tabs.toJSONString());
        JSONObject event = new JSONObject();
        event.put("properties", properties);
        NativeCore.fire("PrivacyManager.JNIsetUpdatePropertyListener", event);
    }

    static void register() {
        // MainTabConfig: {"tabs": {"version", "items": [...]}}, answered before the call returns.
        NativeCore.on("PrivacyManager.JNIgetMainTabsConfig", c -> {
            JSONObject r = new JSONObject();
            r.put("tabs", data().getJSONObject("mainTabConfig"));
            return c.ok(r);
        });
        // A web address as the server rewrites it: its address rules (data file "adjustUrls",
        // {srcUrl, dstUrl}) applied in order; with none, the address as it is.
        NativeCore.on("PrivacyManager.JNIreplaceUrl", c -> {
            String url = c.str(0);
            JSONArray rules = data().getJSONArray("adjustUrls");
            if (rules != null) {
                for (Object o : rules) {
                    JSONObject rule = (JSONObject) o;
                    url = url.replace(rule.getString("srcUrl"), rule.getString("dstUrl"));
                }
            }
            return c.okValue(url);
        });
        // PlusTabConfigContainer: {"plusTabConfig": {"availableItems": [...]}}.
        NativeCore.on("PrivacyManager.JNIgetPlusTabs", c -> {
            JSONObject config = new JSONObject();
            config.put("availableItems", data().getJSONArray("plusTabs"));
            JSONObject r = new JSONObject();
            r.put("plusTabConfig", config);
            return c.ok(r);
        });

        // The page of the organisations related to mine (other-company contacts): {"url"}.
        NativeCore.on("PrivacyManager.JNIgetCorpRelationUrl", c -> {
            JSONObject r = new JSONObject();
            r.put("url", data().getString("corpRelationUrl"));
            return c.ok(r);
        });
        // The help page the about screen opens (data file "helpPageUrl").
        NativeCore.on("PrivacyManager.JNIgetSystemHelpPage", c -> c.okValue(data().getString("helpPageUrl")));

        // WebAppCombinedList: my own apps in "apps", the tenements' apps by tenement id.
        NativeCore.on("WebAppManager.JNIgetWebAppList", c -> {
            JSONObject tenementApps = new JSONObject(true);
            for (Object o : webApps()) {
                JSONObject app = (JSONObject) o;
                JSONArray list = tenementApps.getJSONArray(app.getString("tenementId"));
                if (list == null) {
                    list = new JSONArray();
                    tenementApps.put(app.getString("tenementId"), list);
                }
                list.add(app);
            }
            JSONObject r = new JSONObject();
            r.put("apps", new JSONArray());
            r.put("tenementApps", tenementApps);
            return c.ok(r);
        });
        NativeCore.on("WebAppManager.JNIgetWebAppInfo", c -> {
            for (Object o : webApps()) {
                if (((JSONObject) o).getString("jid").equals(c.str(0))) {
                    return c.ok(o);
                }
            }
            return c.fail(JMErrorCode.DATA_ERR_NODATA, "no web app " + c.str(0));
        });
        NativeCore.on("WebAppManager.JNIreadWebApp", c -> c.ok(""));

        // Conversation groups: the list shows each group as one grouping conversation holding the
        // conversations moved into it.
        NativeCore.on("ConversationManager.JNIgetAllConversations", c -> {
            JSONObject r = new JSONObject();
            r.put("convs", groupedConversations(LoginCore.myJid()));
            return c.ok(r);
        });
        NativeCore.on("ConversationManager.JNIcreateConversationGrouping", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject g = new JSONObject(true);
            g.put("id", NativeCore.server().newId("grouping-"));
            g.put("name", c.str(0));
            g.put("top", false);
            g.put("sessions", new JSONArray());
            groupsOf(me).put(g.getString("id"), g);
            JSONObject r = new JSONObject();
            r.put("id", g.getString("id"));
            r.put("name", g.getString("name"));
            changed(me);
            return c.ok(r);
        });
        NativeCore.on("ConversationManager.JNIdeleteConversationGrouping", c -> changeGroup(c, g -> {
            groupsOf(LoginCore.myJid()).remove(g.getString("id"));
        }));
        NativeCore.on("ConversationManager.JNIrenameConversationGrouping", c -> changeGroup(c, g -> g.put("name", c.str(1))));
        NativeCore.on("ConversationManager.JNItopConversationGrouping", c -> changeGroup(c, g -> g.put("top", true)));
        NativeCore.on("ConversationManager.JNIuntopConversationGrouping", c -> changeGroup(c, g -> g.put("top", false)));
        NativeCore.on("ConversationManager.JNIinsertIntoConversationGrouping", c -> changeGroup(c, g -> {
            String session = c.str(1);
            for (JSONObject other : groupsOf(LoginCore.myJid()).values()) {
                other.getJSONArray("sessions").remove(session);
            }
            g.getJSONArray("sessions").add(session);
        }));
        NativeCore.on("ConversationManager.JNIremoveFromConversationGrouping", c -> changeGroup(c, g -> {
            g.getJSONArray("sessions").remove(c.str(1));
        }));
        NativeCore.on("ConversationManager.JNIgetConversationGrouping", c -> {
            JSONObject g = groupsOf(LoginCore.myJid()).get(c.str(0));
            if (g == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conversation grouping " + c.str(0));
            }
            JSONObject r = new JSONObject();
            r.put("id", g.getString("id"));
            r.put("name", g.getString("name"));
            return c.ok(r);
        });
    }

    private interface GroupChange {
        void apply(JSONObject group);
    }

    private static int changeGroup(NativeCore.Call c, GroupChange change) {
        String me = LoginCore.myJid();
        JSONObject g = me == null ? null : groupsOf(me).get(c.str(0));
        if (g == null) {
            return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conversation grouping " + c.str(0));
        }
        change.apply(g);
        changed(me);
        return c.ok(new JSONObject());
    }

    private static Map<String, JSONObject> groupsOf(String owner) {
        Map<String, JSONObject> groups = GROUPS.get(owner);
        if (groups == null) {
            groups = new LinkedHashMap<>();
            GROUPS.put(owner, groups);
        }
        return groups;
    }

    /** Tells the client its conversation list changed, as a conversation update does. */
    private static void changed(String owner) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : groupedConversations(owner)) {
            list.add((JSONObject) o);
        }
        MessageCore.fireConversations(owner, list);
    }

    /**
     * The owner's conversations with those inside a group replaced by the group's grouping
     * conversation (newest child's time, summed unread), pinned first, then newest first.
     */
    static JSONArray groupedConversations(String owner) {
        JSONArray out = new JSONArray();
        if (owner == null) {
            return out;
        }
        Map<String, JSONObject> convs = NativeCore.server().conversationsOf(owner);
        List<String> grouped = new ArrayList<>();
        for (JSONObject g : groupsOf(owner).values()) {
            JSONArray children = new JSONArray();
            long time = 0;
            int unread = 0;
            for (Object s : g.getJSONArray("sessions")) {
                JSONObject conv = convs.get(s.toString());
                if (conv != null) {
                    children.add(conv);
                    time = Math.max(time, conv.getLongValue("time"));
                    unread += conv.getIntValue("unread");
                    grouped.add(s.toString());
                }
            }
            JSONObject grouping = new JSONObject(true);
            grouping.put("session", g.getString("id"));
            grouping.put("grouping", true);
            grouping.put("groupingName", g.getString("name"));
            grouping.put("top", g.getBooleanValue("top"));
            grouping.put("time", time);
            grouping.put("unread", unread);
            grouping.put("describe", "");
            grouping.put("childConversations", children);
            out.add(grouping);
        }
        for (Map.Entry<String, JSONObject> e : convs.entrySet()) {
            if (!grouped.contains(e.getKey())) {
                out.add(e.getValue());
            }
        }
        // the server's order: pinned first, then the newest
        out.sort((a, b) -> ((JSONObject) a).getBooleanValue("top") != ((JSONObject) b).getBooleanValue("top")
                ? (((JSONObject) a).getBooleanValue("top") ? -1 : 1)
                : Long.compare(((JSONObject) b).getLongValue("time"), ((JSONObject) a).getLongValue("time")));
        return out;
    }

    /** Web apps with jids of this server, in their order. */
    private static JSONArray webApps() {
        JSONArray out = new JSONArray();
        JSONArray all = data().getJSONArray("webApps");
        if (all != null) {
            for (Object o : all) {
                JSONObject app = ((JSONObject) o).clone();
                app.put("jid", NativeCore.server().makeFullJid(app.getString("id"), IdType.WEB_APP));
                out.add(app);
            }
        }
        Collections.sort(out, (a, b) -> ((JSONObject) a).getIntValue("order") - ((JSONObject) b).getIntValue("order"));
        return out;
    }
}
