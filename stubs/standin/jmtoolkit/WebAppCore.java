// Stand-in for the native WebAppManager's chat extensions: the server's extension apps
// (server-data.json "webAppExts": the web app they belong to, name, client and session kinds,
// page) listed per kind (0 the chat's "+" panel, 1 a message's long-press menu), and the page a
// chosen extension opens, which names the session (and the messages) it was opened for.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class WebAppCore {
    private WebAppCore() {
    }

    static void register() {
        NativeCore.on("WebAppManager.JNIgetWebAppExtList", c -> {
            int type = c.integer(0);
            JSONArray list = new JSONArray();
            for (JSONObject ext : exts()) {
                if (ext.getIntValue("type") == type) {
                    JSONObject e = new JSONObject(true);
                    e.put("jid", appJid(ext));
                    e.put("name", ext.getString("name"));
                    e.put("url", ext.getString("url"));
                    e.put("icon", "");
                    e.put("availableClient", ext.getIntValue("availableClient"));
                    e.put("availableSession", ext.getIntValue("availableSession"));
                    list.add(e);
                }
            }
            JSONObject r = new JSONObject();
            r.put("extList", list);
            return c.ok(r);
        });
        NativeCore.on("WebAppManager.JNIgetWebAppSessionExtUrl", c -> {
            JSONObject ext = find(c.str(0), 0);
            return ext == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no extension of " + c.str(0))
                    : c.ok(url(ext.getString("url") + "?session=" + enc(c.str(1))));
        });
        NativeCore.on("WebAppManager.JNIgetWebAppMessageExtUrl", c -> {
            JSONObject ext = find(c.str(0), 1);
            if (ext == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no extension of " + c.str(0));
            }
            StringBuilder ids = new StringBuilder();
            JSONArray items = c.json(2).getJSONArray("items");
            for (int i = 0; items != null && i < items.size(); i++) {
                ids.append(i == 0 ? "" : ",").append(items.getJSONObject(i).getString("msgId"));
            }
            return c.ok(url(ext.getString("url") + "?session=" + enc(c.str(1)) + "&messages=" + enc(ids.toString())));
        });
    }

    private static JSONObject url(String url) {
        JSONObject r = new JSONObject();
        r.put("url", url);
        return r;
    }

    private static String enc(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String appJid(JSONObject ext) {
        return NativeCore.server().makeFullJid(ext.getString("app"), IdType.WEB_APP);
    }

    private static JSONObject find(String jid, int type) {
        for (JSONObject ext : exts()) {
            if (ext.getIntValue("type") == type && appJid(ext).equals(jid)) {
                return ext;
            }
        }
        return null;
    }

    private static java.util.List<JSONObject> exts() {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray all = NativeCore.server().data.getJSONArray("webAppExts");
        for (int i = 0; all != null && i < all.size(); i++) {
            out.add(all.getJSONObject(i));
        }
        return out;
    }
}
