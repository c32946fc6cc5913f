// Stand-in for the native NoticeManager's server side: urgent notices ("one-key notices") an
// administrator sends to users. The server keeps each user's notices until the user confirms them
// (the data file's "notices": {to, title, alert, fromName, actionNameCN, actionUrl}, and those sent
// while running); a signed-in recipient gets each new one at once, and the unconfirmed ones when
// signing in. Confirming (checkNotice) removes a notice and fires the confirm event. Each notice is
// also kept as a to-do from the notice app, which stays in the recipient's backlog.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.MessageContainer;

public final class NoticeCore {
    static final String NEW = "NoticeManager.JNIsetNewNoticeListener";
    static final String CONFIRM = "NoticeManager.JNIsetConfirmNoticeListener";

    private NoticeCore() {
    }

    static void register() {
        NativeCore.on("NoticeManager.JNIgetAllNotices", c -> c.ok(pendingOf(LoginCore.myJid()).toJSONString()));
        NativeCore.on("NoticeManager.JNIgetLatestNotice", c -> {
            JSONArray mine = pendingOf(LoginCore.myJid());
            if (mine.isEmpty()) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no notice");
            }
            return c.ok(mine.get(mine.size() - 1));
        });
        NativeCore.on("NoticeManager.JNIcheckNotice", c -> {
            JSONObject notice = find(c.str(0));
            if (notice == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no notice " + c.str(0));
            }
            store().remove(notice);
            JSONObject event = new JSONObject();
            event.put("noticeId", notice.getString("noticeId"));
            NativeCore.fire(CONFIRM, event);
            return c.ok("");
        });
        NativeCore.on("NoticeManager.JNIremoveNotice", c -> {
            JSONObject notice = find(c.str(0));
            if (notice != null) {
                store().remove(notice);
            }
            return 0;
        });
    }

    /** An administrator's notice to a user (account or jid): kept until confirmed, sent at once. */
    public static JSONObject send(String to, String title, String alert, String actionUrl) {
        JSONObject notice = new JSONObject(true);
        notice.put("to", to);
        notice.put("title", title);
        notice.put("alert", alert);
        notice.put("fromName", "Administrator");
        notice.put("actionUrl", actionUrl);
        stamp(notice);
        store().add(notice);
        if (recipient(notice).equals(LoginCore.myJid())) {
            NativeCore.fire(NEW, notice);
        }
        return notice;
    }

    /** After a sign-in: the user's unconfirmed notices, as new ones. */
    static void deliverPending(String jid) {
        for (Object o : pendingOf(jid)) {
            NativeCore.fire(NEW, o);
        }
    }

    private static JSONArray store() {
        JSONObject data = NativeCore.server().data;
        JSONArray notices = data.getJSONArray("notices");
        if (notices == null) {
            notices = new JSONArray();
            data.put("notices", notices);
        }
        for (Object o : notices) {
            stamp((JSONObject) o);
        }
        return notices;
    }

    private static void stamp(JSONObject notice) {
        if (notice.getString("noticeId") == null) {
            notice.put("noticeId", NativeCore.server().newId("notice-"));
            notice.put("createTime", NativeCore.server().currentTime());
            todo(notice);
        }
    }

    /**
     * The server keeps a notice as a to-do from the notice app (the data file's "noticeApp": app,
     * name) to the recipient, a function message with the notice's title, text and action link.
     */
    private static void todo(JSONObject notice) {
        JSONObject app = NativeCore.server().data.getJSONObject("noticeApp");
        JSONObject content = new JSONObject(true);
        content.put("name", app.getString("name"));
        content.put("title", notice.getString("title"));
        content.put("desc", notice.getString("alert"));
        content.put("url", notice.getString("actionUrl"));
        MessageCore.deliver(NativeCore.server().makeFullJid(app.getString("app"), IdType.WEB_APP), recipient(notice), MessageContainer.MESSAGE_FUNCTION, content.toJSONString());
    }

    private static String recipient(JSONObject notice) {
        JSONObject user = NativeCore.server().findUser(notice.getString("to"));
        return user == null ? "" : NativeCore.server().userJid(user.getString("account"));
    }

    private static JSONArray pendingOf(String jid) {
        JSONArray mine = new JSONArray();
        for (Object o : store()) {
            if (recipient((JSONObject) o).equals(jid)) {
                mine.add(o);
            }
        }
        return mine;
    }

    private static JSONObject find(String id) {
        for (Object o : pendingOf(LoginCore.myJid())) {
            if (((JSONObject) o).getString("noticeId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
