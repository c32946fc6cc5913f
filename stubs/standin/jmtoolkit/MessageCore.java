// Stand-in for the native MessageManager and ConversationManager. Messages the client sends are
// stored on the server (ServerState.messages) and answered with the events a server fires: the sent
// message (state SUCCESS) and the sender's updated conversation; each participant's conversation
// list is kept up to date. Messages reach the Java side as MessageContainer JSON (head, type,
// content, files) seen from one user: session is the peer (or the room) and direction is 1 for the
// sender, 0 for receivers. Conversations use Conversation's JSON (its id is the key "session").
package standin.jmtoolkit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.MessageContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageCore {
    static final String RECEIVE = "MessageManager.JNIsetReceiveMessageListener";
    static final String SENT = "MessageManager.JNIsetSendMessageListener";
    static final String UPDATE = "MessageManager.JNIsetUpdateMessageListener";
    static final String DELETE = "MessageManager.JNIsetDeleteMessageListener";
    static final String CONVERSATION_UPDATE = "ConversationManager.JNIsetUpdateConversationListener";
    static final String CONVERSATION_DELETE = "ConversationManager.JNIsetDeleteConversationListener";
    static final String FILE_PROGRESS = "MessageManager.JNIsetFileProgressListener";
    static final String FILE_STATE = "MessageManager.JNIsetFileStateListener";
    /** Bytes a download reports its progress after. */
    private static final int DOWNLOAD_BLOCK = 16 * 1024;

    /** Message types of MessageContainer used for conversation digests. */
    private static final String[] DIGESTS = {"", "", "[Emoticon]", "[Image]", "[Voice]", "[Video]",
            "[File]", "[News]", "[Link]", "[Red packet]", "[Message]", "", ""};

    /** The client's outbox: messages that failed to go out, by id, until resent. */
    private static final Map<String, JSONObject> UNSENT = new java.util.LinkedHashMap<>();

    private MessageCore() {
    }

    static void register() {
        NativeCore.on("MessageManager.JNIsendMessage", c -> send(c.json(0)));
        // A message that failed to go out is sent again from the client's outbox.
        NativeCore.on("MessageManager.JNIresendMessage", c -> {
            JSONObject m = UNSENT.get(c.str(0));
            if (m == null) {
                return JMErrorCode.DATA_ERR_NODATA.getValue();
            }
            if (LoginCore.myJid() == null || !LoginCore.isConnected()) {
                return failed(m);
            }
            UNSENT.remove(m.getString("id"));
            m.put("time", NativeCore.server().now());
            upload(m);
            store(m);
            NativeCore.fire(SENT, container(m, LoginCore.myJid()));
            return 0;
        });
        // The messages of a session that name me (or all), not recalled, oldest first.
        NativeCore.on("MessageManager.JNILoadAtMessage", c -> {
            String me = LoginCore.myJid();
            JSONArray containers = new JSONArray();
            for (JSONObject m : NativeCore.server().messages) {
                if (visible(m, me) && c.str(0).equals(sessionFor(m, me)) && !m.getBooleanValue("canceled") && names(m, me)) {
                    containers.add(container(m, me));
                }
            }
            JSONObject r = new JSONObject();
            r.put("containers", containers);
            return c.ok(r);
        });
        // A message's file fetched from the server ({id, fileId, path}) into path, a block at a
        // time: the file's state goes to transferring (process 2), each block reports its
        // progress, then the state is done (process 3, result 0) with the path, which this phone
        // keeps for the message as its copy.
        NativeCore.on("MessageManager.JNIdownloadFileMessage", c -> {
            JSONObject p = c.json(0);
            JSONObject m = find(p.getString("id"));
            // the message's own id stands for its file (My files and the chat's file row ask so)
            String fileId = m != null && p.getString("id").equals(p.getString("fileId"))
                    ? JSON.parseObject(m.getString("content")).getString("id") : p.getString("fileId");
            byte[] bytes = NativeCore.server().files.get(fileId);
            if (m == null || !visible(m, LoginCore.myJid()) || bytes == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no file " + p.getString("fileId"));
            }
            NativeCore.fire(FILE_STATE, fileState(p, 2));
            try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(java.nio.file.Paths.get(p.getString("path")))) {
                int now = 0;
                do {
                    int n = Math.min(DOWNLOAD_BLOCK, bytes.length - now);
                    out.write(bytes, now, n);
                    now += n;
                    NativeCore.fire(FILE_PROGRESS, new JSONObject(true).fluentPut("id", p.getString("id"))
                            .fluentPut("fileId", p.getString("fileId")).fluentPut("now", now).fluentPut("total", bytes.length));
                } while (now < bytes.length);
            } catch (java.io.IOException e) {
                return c.fail(JMErrorCode.ERR_UNKNOWN, e.toString());
            }
            if (m.getJSONObject("downloads") == null) {
                m.put("downloads", new JSONObject());
            }
            m.getJSONObject("downloads").put(LoginCore.myJid(), p.getString("path"));
            NativeCore.fire(FILE_STATE, fileState(p, 3));
            return c.ok(new JSONObject());
        });
        NativeCore.on("MessageManager.JNILoadMessage", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject p = c.json(0);
            String session = p.getString("session");
            int type = p.getIntValue("type");
            boolean asc = p.getBooleanValue("isAsc");
            long time = p.getLongValue("time");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : NativeCore.server().messages) {
                // Without a session the request spans all of my sessions (the "my files" lists).
                if (!visible(m, me) || (session != null && !session.equals(sessionFor(m, me)))) {
                    continue;
                }
                if (type > 0 && m.getIntValue("type") != type) {
                    continue;
                }
                if (time > 0 && (asc ? m.getLongValue("time") < time : m.getLongValue("time") > time)) {
                    continue;
                }
                found.add(m);
            }
            if (!asc) {
                Collections.reverse(found);
            }
            int from = Math.min(found.size(), Math.max(0, p.getIntValue("offset")));
            int count = p.getIntValue("count") > 0 ? p.getIntValue("count") : found.size();
            JSONArray containers = new JSONArray();
            for (JSONObject m : found.subList(from, Math.min(found.size(), from + count))) {
                containers.add(container(m, me));
            }
            JSONObject r = new JSONObject();
            r.put("containers", containers);
            return c.ok(r);
        });
        // A session's messages of the types the filter's bits name (bit t-1 for type t), newest
        // first unless asc: the chat's files and its pictures and videos.
        NativeCore.on("MessageManager.JNILoadMessageExtend", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject p = c.json(0);
            String session = p.getString("session");
            int filter = p.getIntValue("filter");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : NativeCore.server().messages) {
                int type = m.getIntValue("type");
                if (visible(m, me) && session != null && session.equals(sessionFor(m, me)) && !m.getBooleanValue("canceled")
                        && type >= 1 && (filter & (1 << (type - 1))) != 0) {
                    found.add(m);
                }
            }
            if (!p.getBooleanValue("asc")) {
                Collections.reverse(found);
            }
            int count = p.getIntValue("count") > 0 ? p.getIntValue("count") : found.size();
            JSONArray containers = new JSONArray();
            for (JSONObject m : found.subList(0, Math.min(found.size(), count))) {
                containers.add(container(m, me));
            }
            JSONObject r = new JSONObject();
            r.put("containers", containers);
            return c.ok(r);
        });
        NativeCore.on("MessageManager.JNIgetMessageById", c -> {
            JSONObject m = find(c.str(0));
            String me = LoginCore.myJid();
            return m == null || !visible(m, me)
                    ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no message " + c.str(0)) : c.ok(container(m, me));
        });
        NativeCore.on("MessageManager.JNIgetMessagesByIds", c -> {
            JSONArray containers = new JSONArray();
            JSONArray ids = c.json(0).getJSONArray("ids");
            String me = LoginCore.myJid();
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject m = find(ids.getString(i));
                if (m != null && visible(m, me)) {
                    containers.add(container(m, me));
                }
            }
            JSONObject r = new JSONObject();
            r.put("containers", containers);
            return c.ok(r);
        });
        NativeCore.on("MessageManager.JNIisSynchronizedSession", c -> c.okValue("true"));
        NativeCore.on("MessageManager.JNIsyncMessages", c -> c.ok(""));
        NativeCore.on("MessageManager.JNIreadMessages", c -> {
            String me = LoginCore.myJid();
            JSONObject conv = me == null ? null : NativeCore.server().conversationsOf(me).get(c.str(0));
            if (conv != null && (conv.getIntValue("unread") != 0 || conv.getBooleanValue("hasAt"))) {
                conv.put("unread", 0);
                conv.put("hasAt", false);
                fireConversations(me, Collections.singletonList(conv));
            }
            return c.ok("");
        });
        NativeCore.on("MessageManager.JNIsetVoiceMessagePlayed", c -> {
            // (message id): the viewer has played this voice message; it reads as played for him alone
            JSONObject m = find(c.str(0));
            String me = LoginCore.myJid();
            if (m == null || !visible(m, me)) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no message " + c.str(0));
            }
            if (m.getJSONArray("playedBy") == null) {
                m.put("playedBy", new JSONArray());
            }
            if (!m.getJSONArray("playedBy").contains(me)) {
                m.getJSONArray("playedBy").add(me);
            }
            return c.ok("");
        });
        NativeCore.on("MessageManager.JNIdeleteMessage", c -> {
            String me = LoginCore.myJid();
            JSONArray deleted = new JSONArray();
            JSONArray items = c.json(0).getJSONArray("items");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject m = find(item.getString("id"));
                if (m != null && visible(m, me)) {
                    m.getJSONArray("deletedFor").add(me);
                    JSONObject d = new JSONObject(true);
                    d.put("id", m.getString("id"));
                    d.put("with", sessionFor(m, me));
                    deleted.add(d);
                }
            }
            JSONObject event = new JSONObject();
            event.put("items", deleted);
            NativeCore.fire(DELETE, event);
            return c.ok("");
        });
        NativeCore.on("MessageManager.JNIrecallMessage", c -> {
            String me = LoginCore.myJid();
            JSONArray items = c.json(0).getJSONArray("items");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject m = find(items.getJSONObject(i).getString("id"));
                if (m == null || !me.equals(m.getString("from"))) {
                    return c.fail(JMErrorCode.REQUEST_ERR_NOT_ALLOWED, "only the sender can recall");
                }
                m.put("canceled", true);
                NativeCore.fire(UPDATE, container(m, me));
            }
            return c.ok("");
        });
        NativeCore.on("MessageManager.JNIForwardMessage", c -> {
            JSONObject p = c.json(0);
            JSONObject m = find(p.getString("messageId"));
            if (m == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no message " + p.getString("messageId"));
            }
            JSONArray sessions = p.getJSONArray("sessions");
            for (int i = 0; sessions != null && i < sessions.size(); i++) {
                JSONObject head = new JSONObject();
                head.put("session", sessions.getString(i));
                JSONObject copy = new JSONObject();
                copy.put("head", head);
                copy.put("type", m.getIntValue("type"));
                copy.put("content", m.getString("content"));
                copy.put("files", m.get("files"));
                send(copy);
            }
            return c.ok("");
        });

        // Search.searchMessages: the signed-in user's stored messages whose text (a file's name)
        // holds the key, limited to one session when given and to the filter's type bits (bit
        // type-1 of MessageContainer's type), oldest first.
        NativeCore.on("SearchManager.JNIsearchMessges", c -> {
            String me = LoginCore.myJid();
            JSONObject p = c.json(0);
            String key = p.getString("key") == null ? "" : p.getString("key").toLowerCase();
            String session = p.getString("session");
            int filter = p.getIntValue("filter");
            JSONArray items = new JSONArray();
            for (JSONObject m : NativeCore.server().messages) {
                int type = m.getIntValue("type");
                if (!visible(m, me) || m.getBooleanValue("canceled") || type < 1
                        || (filter != 0 && (filter & (1 << (type - 1))) == 0)) {
                    continue;
                }
                String s = sessionFor(m, me);
                if (session != null && !session.isEmpty() && !session.equals(s)) {
                    continue;
                }
                String text = searchText(m);
                if (key.isEmpty() || !text.toLowerCase().contains(key)) {
                    continue;
                }
                JSONObject r = new JSONObject(true);
                r.put("messageId", m.getString("id"));
                r.put("sessionId", s);
                r.put("senderId", m.getString("from"));
                r.put("messageType", type);
                r.put("messageTime", m.getLongValue("time"));
                r.put("messageContent", text);
                items.add(r);
            }
            JSONObject r = new JSONObject();
            r.put("items", items);
            return c.ok(r);
        });
        NativeCore.on("ConversationManager.JNIgetConversation", c -> {
            JSONObject conv = conversation(c.str(0));
            return conv == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no conversation " + c.str(0)) : c.ok(conv);
        });
        NativeCore.on("ConversationManager.JNIdeleteConversation", c -> {
            String me = LoginCore.myJid();
            if (me != null && NativeCore.server().conversationsOf(me).remove(c.str(0)) != null) {
                JSONArray ids = new JSONArray();
                ids.add(c.str(0));
                NativeCore.fire(CONVERSATION_DELETE, ids);
            }
            return c.ok("");
        });
        NativeCore.on("ConversationManager.JNIsetConversationTop", c -> changeConversation(c, "top", true));
        NativeCore.on("ConversationManager.JNIcancelConversationTop", c -> changeConversation(c, "top", false));
        // A draft in a chat with no message yet starts its conversation.
        NativeCore.on("ConversationManager.JNIsetDraft", c -> {
            String me = LoginCore.myJid();
            if (me != null && conversation(c.str(0)) == null) {
                NativeCore.server().conversation(me, c.str(0)).put("time", NativeCore.server().now());
            }
            return changeConversation(c, "draft", c.str(1));
        });
        NativeCore.on("ConversationManager.JNIdeleteDraft", c -> changeConversation(c, "draft", ""));
    }

    private static int send(JSONObject sent) {
        ServerState s = NativeCore.server();
        String me = LoginCore.myJid();
        JSONObject head = sent.getJSONObject("head");
        if (head == null || head.getString("session") == null) {
            return JMErrorCode.ERR_ARG.getValue();
        }
        JSONObject m = new JSONObject(true);
        m.put("id", s.newId("msg-"));
        m.put("from", me);
        m.put("to", head.getString("session"));
        m.put("time", s.now());
        m.put("type", sent.getIntValue("type"));
        m.put("content", sent.getString("content"));
        m.put("files", sent.get("files"));
        m.put("refMessageId", head.getString("refMessageId"));
        m.put("refSenderId", head.getString("refSenderId"));
        m.put("refTimestamp", head.getString("refTimestamp"));
        m.put("atAll", head.getBooleanValue("atAll"));
        m.put("atUserIds", head.getJSONArray("atUserIds"));
        m.put("canceled", false);
        m.put("deletedFor", new JSONArray());
        if (me == null || !LoginCore.isConnected()) {
            return failed(m);
        }
        upload(m);
        store(m);
        NativeCore.fire(SENT, container(m, me));
        return 0;
    }

    /** Not signed in: nothing reaches the server, the message waits in the outbox as failed. */
    private static int failed(JSONObject m) {
        UNSENT.put(m.getString("id"), m);
        JSONObject failed = container(m, m.getString("from"));
        failed.getJSONObject("head").put("state", 2);
        NativeCore.fire(SENT, failed);
        return JMErrorCode.NETWORK_ERR_DISCONNECTED.getValue();
    }

    /**
     * A message's local file (a picture, voice, video or file whose content names a path) goes to
     * the server's file store: the content gets the file's id and its address there.
     */
    private static void upload(JSONObject m) {
        int type = m.getIntValue("type");
        JSONObject content = type >= MessageContainer.MESSAGE_IMAGE && type <= MessageContainer.MESSAGE_FILE ? JSON.parseObject(m.getString("content")) : null;
        String path = content == null ? null : content.getString("path");
        if (path == null || !new java.io.File(path).isFile() || content.getString("id") != null) {
            return;
        }
        ServerState s = NativeCore.server();
        String fileId = s.newId("file-");
        try {
            s.files.put(fileId, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)));
        } catch (java.io.IOException e) {
            return;
        }
        content.put("id", fileId);
        content.put("url", "http://" + s.host + "/files/" + fileId);
        m.put("content", content.toJSONString());
    }

    /** The file state event of a download ({id, fileId, path}) in the given process, without error. */
    private static JSONObject fileState(JSONObject download, int process) {
        JSONObject e = new JSONObject(true);
        e.put("id", download.getString("id"));
        e.put("fileId", download.getString("fileId"));
        e.put("path", download.getString("path"));
        e.put("url", "http://" + NativeCore.server().host + "/files/" + download.getString("fileId"));
        e.put("process", process);
        e.put("result", 0);
        return e;
    }

    /** Whether m names the user (@ him, or @ all). */
    private static boolean names(JSONObject m, String user) {
        JSONArray at = m.getJSONArray("atUserIds");
        return !user.equals(m.getString("from")) && (m.getBooleanValue("atAll") || (at != null && at.contains(user)));
    }

    /**
     * Another user sending: the server stores a message from {@code from} to {@code to} (a user or
     * a room jid) and, if the signed-in user takes part, fires the received message and the updated
     * conversation to that client. content is the message body JSON of the type's class (for a
     * text: {"content": "..."}). Returns the stored message.
     */
    public static JSONObject deliver(String from, String to, int type, String content) {
        return deliver(from, to, type, content, null);
    }

    /** The same, naming the users the message @-mentions (atUserIds), as a room message may. */
    public static JSONObject deliver(String from, String to, int type, String content, JSONArray atUserIds) {
        ServerState s = NativeCore.server();
        JSONObject m = new JSONObject(true);
        m.put("id", s.newId("msg-"));
        m.put("from", from);
        m.put("to", to);
        m.put("time", s.now());
        m.put("type", type);
        m.put("content", content);
        m.put("canceled", false);
        m.put("deletedFor", new JSONArray());
        m.put("atUserIds", atUserIds);
        upload(m);
        store(m);
        String me = LoginCore.myJid();
        if (me != null && !me.equals(from) && participants(m).contains(me)) {
            NativeCore.fire(RECEIVE, container(m, me));
        }
        return m;
    }

    private static void store(JSONObject m) {
        NativeCore.server().messages.add(m);
        String me = LoginCore.myJid();
        for (String p : participants(m)) {
            JSONObject conv = touchConversation(p, m);
            if (p.equals(me)) {
                fireConversations(me, Collections.singletonList(conv));
            }
        }
    }

    /** The sender and every recipient: the members of a chat room, or the one peer. */
    static Set<String> participants(JSONObject m) {
        Set<String> set = new LinkedHashSet<>();
        set.add(m.getString("from"));
        String to = m.getString("to");
        JSONObject room = NativeCore.server().chatRooms.get(to);
        if (room != null) {
            for (Object o : room.getJSONArray("users")) {
                set.add(((JSONObject) o).getString("id"));
            }
        } else {
            set.add(to);
        }
        for (Object o : room == null ? new JSONArray() : room.getJSONArray("groups")) {
            set.addAll(((JSONObject) o).getJSONArray("users").toJavaList(String.class));
        }
        return set;
    }

    static boolean visible(JSONObject m, String viewer) {
        return viewer != null && participants(m).contains(viewer)
                && !m.getJSONArray("deletedFor").contains(viewer);
    }

    static final String UNREAD_NUMBER = "MessageManager.JNIsetMessageUnreadNumberListener";

    /**
     * reader (a user's account or jid) reads what the signed-in user sent him, alone or in a room:
     * the server marks those messages read by him and fires, for each, how many of its recipients
     * have still not read it ({"items": [{id, count}]}). Returns how many he read.
     */
    public static int read(String reader) {
        ServerState s = NativeCore.server();
        String me = LoginCore.myJid();
        String jid = s.userJid(s.findUser(reader).getString("account"));
        JSONArray items = new JSONArray();
        for (JSONObject m : s.messages) {
            if (m.getString("from").equals(me) && !m.getBooleanValue("canceled") && participants(m).contains(jid)
                    && (m.getJSONArray("readBy") == null || !m.getJSONArray("readBy").contains(jid))) {
                if (m.getJSONArray("readBy") == null) {
                    m.put("readBy", new JSONArray());
                }
                m.getJSONArray("readBy").add(jid);
                JSONObject conv = s.conversationsOf(jid).get(sessionFor(m, jid));
                if (conv != null) {
                    conv.put("unread", 0);
                }
                items.add(new JSONObject(true).fluentPut("id", m.getString("id")).fluentPut("count", unread(m)));
            }
        }
        if (!items.isEmpty()) {
            NativeCore.fire(UNREAD_NUMBER, new JSONObject().fluentPut("items", items));
        }
        return items.size();
    }

    /** How many of m's recipients have not read it. */
    private static int unread(JSONObject m) {
        Set<String> left = participants(m);
        left.remove(m.getString("from"));
        left.removeAll(m.getJSONArray("readBy").toJavaList(String.class));
        return left.size();
    }

    /** The session a message belongs to for viewer: the room, or the other party. */
    static String sessionFor(JSONObject m, String viewer) {
        String to = m.getString("to");
        if (m.getString("session") != null) {
            return m.getString("session");
        }
        if (NativeCore.server().jidType(to) == IdType.CHAT_ROOM) {
            return to;
        }
        return viewer.equals(m.getString("from")) ? to : m.getString("from");
    }

    static JSONObject find(String id) {
        for (JSONObject m : NativeCore.server().messages) {
            if (m.getString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** MessageContainer JSON of m as seen by viewer. */
    static JSONObject container(JSONObject m, String viewer) {
        boolean mine = viewer != null && viewer.equals(m.getString("from"));
        JSONObject head = new JSONObject(true);
        head.put("id", m.getString("id"));
        head.put("session", viewer == null ? m.getString("to") : sessionFor(m, viewer));
        head.put("sender", m.getString("from"));
        head.put("time", m.getLongValue("time"));
        head.put("state", 0);
        head.put("direction", mine ? 1 : 0);
        head.put("canceled", m.getBooleanValue("canceled"));
        if (mine && m.getJSONArray("readBy") != null) {
            head.put("unRead", unread(m));
        }
        // a message that quotes nothing has empty quote fields, as the chat screen looks them up
        head.put("refMessageId", String.valueOf(m.getString("refMessageId") == null ? "" : m.getString("refMessageId")));
        head.put("refSenderId", String.valueOf(m.getString("refSenderId") == null ? "" : m.getString("refSenderId")));
        head.put("refTimestamp", String.valueOf(m.getString("refTimestamp") == null ? "" : m.getString("refTimestamp")));
        head.put("atAll", m.getBooleanValue("atAll"));
        // a message that names nobody has an empty list of named users
        head.put("atUserIds", m.getJSONArray("atUserIds") == null ? new JSONArray() : m.getJSONArray("atUserIds"));
        JSONObject c = new JSONObject(true);
        c.put("head", head);
        c.put("type", m.getIntValue("type"));
        c.put("content", m.getString("content"));
        if (m.getJSONArray("playedBy") != null && m.getJSONArray("playedBy").contains(viewer)) {
            JSONObject content = JSON.parseObject(m.getString("content"));
            content.put("read", true);
            c.put("content", content.toJSONString());
        }
        c.put("files", m.get("files"));
        // a voice or file message names the viewer's own copy: the sender's, or the one downloaded
        if (!mine && (m.getIntValue("type") == MessageContainer.MESSAGE_VOICE || m.getIntValue("type") == MessageContainer.MESSAGE_FILE)) {
            String copy = m.getJSONObject("downloads") == null ? null : m.getJSONObject("downloads").getString(viewer);
            c.put("content", JSON.parseObject(c.getString("content")).fluentPut("path", copy == null ? "" : copy).toJSONString());
        }
        return c;
    }

    private static JSONObject touchConversation(String owner, JSONObject m) {
        JSONObject conv = NativeCore.server().conversation(owner, sessionFor(m, owner));
        conv.put("disabledRemind", PrivacyCore.muted(owner, conv.getString("session")));
        conv.put("hasAt", conv.getBooleanValue("hasAt") || names(m, owner));
        conv.put("time", m.getLongValue("time"));
        conv.put("senderId", m.getString("from"));
        conv.put("subtitle", digest(m));
        if (!owner.equals(m.getString("from"))) {
            conv.put("unread", conv.getIntValue("unread") + 1);
        }
        return conv;
    }

    /** The words a search looks in: a text's content, else a file's or item's name or title. */
    private static String searchText(JSONObject m) {
        JSONObject content;
        try {
            content = JSON.parseObject(m.getString("content"));
        } catch (RuntimeException e) {
            return "";
        }
        if (content == null) {
            return "";
        }
        for (String field : new String[]{"content", "name", "title"}) {
            if (content.get(field) instanceof String) {
                return content.getString(field);
            }
        }
        return "";
    }

    /** The conversation list's line for a message: a text's own words, else its kind. */
    private static String digest(JSONObject m) {
        int type = m.getIntValue("type");
        if (type == MessageContainer.MESSAGE_TEXT || type == MessageContainer.MESSAGE_RICH_TEXT) {
            JSONObject content = JSON.parseObject(m.getString("content"));
            String text = content == null ? null : content.getString("content");
            return text == null ? "" : text;
        }
        return type >= 0 && type < DIGESTS.length ? DIGESTS[type] : "";
    }

    private static JSONObject conversation(String id) {
        String me = LoginCore.myJid();
        return me == null ? null : NativeCore.server().conversationsOf(me).get(id);
    }

    private static int changeConversation(NativeCore.Call c, String field, Object value) {
        JSONObject conv = conversation(c.str(0));
        if (conv == null) {
            return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conversation " + c.str(0));
        }
        conv.put(field, value);
        fireConversations(LoginCore.myJid(), Collections.singletonList(conv));
        return c.ok("");
    }

    /** Posts an UpdateConversationEvent ({"conversations": [...]}) to the signed-in client. */
    static void fireConversations(String owner, Collection<JSONObject> convs) {
        if (owner == null || convs.isEmpty() || !owner.equals(LoginCore.myJid())) {
            return;
        }
        JSONObject event = new JSONObject();
        event.put("conversations", new JSONArray(new ArrayList<Object>(convs)));
        NativeCore.fire(CONVERSATION_UPDATE, event);
    }
}
