// Stand-in for the messaging server behind the native core: a small in-memory state. Users (with
// passwords), tenements, departments and vCard fields come from the data file server-data.json
// (system property standin.serverData, else stubs/server-data.json found from the working
// directory up); messages, conversations and chat rooms are kept here as clients send them; SMS
// auth codes with the texts sent for them; web apps' event subscriptions (the data file's
// "subscriptions": {account, appId, name, attribute}) and the events clients report to them.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.MessageContainer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerState {

    /** Sub-domains naming the id type of a jid; a bare domain is a user (type 0). */
    private static final String[][] JID_TYPES = {
            {"conference.", "1"}, {"jepublic.", "2"}, {"jeapp.", "3"}, {"jetapp.", "4"},
            {"visitor.", "5"}, {"friendapply.", "6"}, {"usergroup.", "8"}, {"wxpublic.", "9"}};

    /** The data file as read. */
    public final JSONObject data;
    public final String domain;
    public final String host;
    public final int port;
    public final JSONArray tenements;
    public final JSONArray departments;
    /** User records of the data file by bare account id. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();

    /** Every message the server has accepted, in order: {id, from, to, time, type, content, files}. */
    public final List<JSONObject> messages = new ArrayList<>();
    /** Conversations per owner jid, by session id, in Conversation's JSON form. */
    public final Map<String, Map<String, JSONObject>> conversations = new LinkedHashMap<>();
    /** Chat rooms by room jid, in ChatRoom's JSON form. */
    public final Map<String, JSONObject> chatRooms = new LinkedHashMap<>();
    /** Conferences by serial number, in Conference's JSON form. */
    public final Map<String, JSONObject> conferences = new LinkedHashMap<>();
    /** Call records per owner jid, oldest first, in CallDetailRecord's JSON form (CallListCore). */
    public final Map<String, List<JSONObject>> callRecords = new LinkedHashMap<>();
    /** Records of ended conferences per member's jid, oldest first, in ConfRecord's JSON form (CallListCore). */
    public final Map<String, List<JSONObject>> confRecords = new LinkedHashMap<>();

    /** The auth code last sent to each mobile number and not yet used. */
    public final Map<String, String> authCodes = new LinkedHashMap<>();
    /** Every SMS the server's gateway sent, in order: {to, text, time}. */
    public final List<JSONObject> smsOutbox = new ArrayList<>();
    /** Web apps' event subscriptions per user jid, in SubscriptionEvent's JSON form. */
    public final Map<String, List<JSONObject>> subscriptions = new LinkedHashMap<>();
    /** Every event a client reported to a web app, in order: {from, name, appId, data, time}. */
    public final List<JSONObject> callbackReports = new ArrayList<>();
    /** The push token issued to each "userJid/deviceId" (PushCore). */
    public final Map<String, String> pushTokens = new LinkedHashMap<>();
    /** Calls waiting for the callee's phone to wake: callId -> caller's number (PushCore). */
    public final Map<String, String> pendingCalls = new LinkedHashMap<>();

    /** Who watches each user's presence (user jid -> subscriber jids). */
    public final Map<String, java.util.Set<String>> presenceWatchers = new LinkedHashMap<>();
    /** Sessions each user muted (do not disturb), per owner jid. */
    public final Map<String, java.util.Set<String>> dnd = new LinkedHashMap<>();
    /** Each user's collected stickers, in EmoticonCollection's JSON form {id, name, digest, url}. */
    public final Map<String, List<JSONObject>> stickers = new LinkedHashMap<>();
    /** Bytes of the files clients sent with messages, by message id (what a download fetches). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Push strategies by device token (PacketStrategy's values and the push token issued). */
    public final Map<String, JSONObject> pushStrategies = new LinkedHashMap<>();
    /** Events clients reported (UtilsManager.reportEvent): {from, type, deviceId, device, data, time}. */
    public final List<JSONObject> clientEvents = new ArrayList<>();
    /** File-service tokens the server issued, with the jid each was issued to. */
    public final Map<String, String> fileTokens = new LinkedHashMap<>();

    private long lastTime;
    private int nextId = 1;
    private int nextConferenceId = 100001;

    ServerState(JSONObject data) {
        this.data = data;
        domain = data.getString("domain");
        JSONObject server = data.getJSONObject("server");
        host = server.getString("host");
        port = server.getIntValue("port");
        tenements = data.getJSONArray("tenements");
        departments = data.getJSONArray("departments");
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("account"), u);
        }
        JSONArray subs = data.getJSONArray("subscriptions");
        for (int i = 0; subs != null && i < subs.size(); i++) {
            JSONObject sub = subs.getJSONObject(i);
            JSONObject type = new JSONObject(true);
            type.put("appId", sub.getString("appId"));
            type.put("name", sub.getString("name"));
            type.put("attribute", sub.getString("attribute"));
            subscriptionsOf(userJid(sub.getString("account"))).add(type);
        }
        // to-do messages web apps sent before (the data file's "appMessages": app, to, name,
        // title, desc, url, and the chat they concern as "session"), kept as function messages
        // (type 8) in that chat of the receiver's
        JSONArray appMessages = data.getJSONArray("appMessages");
        for (int i = 0; appMessages != null && i < appMessages.size(); i++) {
            JSONObject appMessage = appMessages.getJSONObject(i);
            JSONObject content = new JSONObject(true);
            content.put("name", appMessage.getString("name"));
            content.put("title", appMessage.getString("title"));
            content.put("desc", appMessage.getString("desc"));
            content.put("url", appMessage.getString("url"));
            JSONObject m = new JSONObject(true);
            m.put("id", newId("msg-"));
            m.put("from", makeFullJid(appMessage.getString("app"), IdType.WEB_APP));
            m.put("to", userJid(appMessage.getString("to")));
            m.put("time", now());
            m.put("type", MessageContainer.MESSAGE_FUNCTION);
            m.put("content", content.toJSONString());
            m.put("canceled", false);
            m.put("deletedFor", new JSONArray());
            m.put("session", makeFullJid(appMessage.getString("session"), IdType.USER));
            messages.add(m);
            JSONObject conv = conversation(m.getString("to"), m.getString("session"));
            conv.put("time", m.getLongValue("time"));
            conv.put("senderId", m.getString("from"));
            conv.put("subtitle", appMessage.getString("title"));
            conv.put("unread", conv.getIntValue("unread") + 1);
        }
        // red packets paid before, which the red packet service sent (the data file's "redPackets":
        // id, from, to, greeting), kept as red packet messages (type 9) that nobody has opened
        JSONArray redPackets = data.getJSONArray("redPackets");
        for (int i = 0; redPackets != null && i < redPackets.size(); i++) {
            JSONObject packet = redPackets.getJSONObject(i);
            JSONObject content = JSON.parseObject("{\"data\":{\"robs\":[],\"status\":0}}");
            content.put("id", packet.getString("id"));
            content.put("content", packet.getString("greeting"));
            JSONObject m = new JSONObject(true);
            m.put("id", newId("msg-"));
            m.put("from", userJid(packet.getString("from")));
            m.put("to", userJid(packet.getString("to")));
            m.put("time", now());
            m.put("type", MessageContainer.MESSAGE_RED_PACKET);
            m.put("content", content.toJSONString());
            m.put("canceled", false);
            m.put("deletedFor", new JSONArray());
            messages.add(m);
        }
    }

    public static ServerState load() {
        File file = null;
        String path = System.getProperty("standin.serverData");
        if (path != null) {
            file = new File(path);
        } else {
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null;
                 dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server-data.json");
                if (f.isFile()) {
                    file = f;
                    break;
                }
            }
        }
        if (file == null || !file.isFile()) {
            throw new IllegalStateException("server data file not found: stubs/server-data.json");
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new ServerState(JSON.parseObject(text));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    // ---- ids and time ----

    /** Server time in ms; strictly increasing, so messages keep the order they were accepted in. */
    public synchronized long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    /** The server clock as clients read it: never behind the last message's time. */
    public synchronized long currentTime() {
        return Math.max(System.currentTimeMillis(), lastTime);
    }

    /** The number participants dial to join a conference. */
    public synchronized String newConferenceNumber() {
        return String.valueOf(nextConferenceId++);
    }

    public synchronized String newId(String prefix) {
        return prefix + (nextId++) + "-" + Long.toHexString(System.nanoTime());
    }

    // ---- jids ----

    public String userJid(String account) {
        return account + "@" + domain;
    }

    public String makeFullJid(String id, int type) {
        if (id == null || id.contains("@")) {
            return id;
        }
        for (String[] t : JID_TYPES) {
            if (Integer.parseInt(t[1]) == type) {
                return id + "@" + t[0] + domain;
            }
        }
        return userJid(id);
    }

    /** 0 user, 1 chat room, 2 public account, 3 web app, ... as in IdType; -1 for other domains. */
    public int jidType(String jid) {
        if (jid == null || !jid.contains("@")) {
            return -1;
        }
        String host = jid.substring(jid.indexOf('@') + 1);
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        if (host.equals(domain)) {
            return 0;
        }
        for (String[] t : JID_TYPES) {
            if (host.equals(t[0] + domain)) {
                return Integer.parseInt(t[1]);
            }
        }
        return -1;
    }

    public static String bare(String jid) {
        return jid == null || !jid.contains("@") ? jid : jid.substring(0, jid.indexOf('@'));
    }

    // ---- users ----

    /** The user whose account, mobile or jid is given, or null. */
    public JSONObject findUser(String idOrMobile) {
        if (idOrMobile == null) {
            return null;
        }
        JSONObject u = users.get(bare(idOrMobile));
        if (u != null && (!idOrMobile.contains("@") || jidType(idOrMobile) == IdType.USER)) {
            return u;
        }
        for (JSONObject user : users.values()) {
            if (idOrMobile.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** The user whose mobile number is given, or null. */
    public JSONObject findUserByMobile(String mobile) {
        for (JSONObject user : users.values()) {
            if (mobile != null && mobile.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    public List<JSONObject> subscriptionsOf(String userJid) {
        List<JSONObject> list = subscriptions.get(userJid);
        if (list == null) {
            list = new ArrayList<>();
            subscriptions.put(userJid, list);
        }
        return list;
    }

    public JSONObject findUserByNumber(String number) {
        for (JSONObject user : users.values()) {
            if (number.equals(user.getString("mobile")) || number.equals(user.getString("sipAccount"))) {
                return user;
            }
        }
        return null;
    }

    public JSONObject tenement(String tid) {
        for (Object o : tenements) {
            if (tid != null && tid.equals(((JSONObject) o).getString("tid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    public JSONObject department(String tid, String departmentId) {
        for (Object o : departments) {
            JSONObject d = (JSONObject) o;
            if (d.getString("tid").equals(tid) && d.getString("departmentId").equals(departmentId)) {
                return d;
            }
        }
        return null;
    }

    // ---- conversations ----

    /** owner's conversation with session, started (empty, unread 0) if there is none. */
    public JSONObject conversation(String owner, String session) {
        JSONObject conv = conversationsOf(owner).get(session);
        if (conv == null) {
            conv = new JSONObject(true);
            conv.put("session", session);
            conv.put("type", jidType(session));
            conv.put("unread", 0);
            conv.put("top", false);
            conv.put("draft", "");
            conversationsOf(owner).put(session, conv);
        }
        return conv;
    }

    public Map<String, JSONObject> conversationsOf(String owner) {
        Map<String, JSONObject> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        return map;
    }
}
