// Stand-in for the native CallListManager's record store: the call records the app writes after each
// call (CallDetailRecord's JSON, insertCallRecord), kept per signed-in user. The call history list
// (getCallRecords) is computed from them: one CallListRecord per peer (ownerId = the peer's id),
// titled and timed by its latest call, with that call's extInfo (callNumber, isCallOut, recordState =
// the call's status, ring time, unanswered incoming calls in a row). The per-peer detail
// (getCallDetailsByUser) lists the peer's calls; deleting a peer's records fires the delete event.
// A record whose number matched no contact is kept under its number. A started conference that ends
// is kept as a conference record by each member who is a user (confEnded): the list shows it
// (recordType 2, ownerId = its serial number, timed by its start and end) and getConfRecord gives it
// by serial number. A member pins (stickTopConfRecord, the list shows pinned records first, the latest
// pinned on top) or deletes (deleteConfRecord, which fires the delete event) only the copy he keeps.
// getUserInfoByNumber finds the
// server's user with that SIP account or mobile number; the phone's contacts the app syncs are kept
// as the core's local contacts.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.calllist.entity.CallStatus;
import com.jm.toolkit.manager.conversation.entity.IdType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CallListCore {
    static final String INSERTED = "CallListManager.JNIsetCallRecordInsertListener";
    static final String DELETED = "CallListManager.JNIsetCallRecordDeleteListener";
    static final String CONF_INSERTED = "CallListManager.JNIsetConfRecordInsertListener";
    static final String CONF_DELETED = "CallListManager.JNIsetConfRecordDeleteListener";

    /** CallListRecord recordType of a call (the list's type 1; type 0 asks for all records). */
    private static final int TYPE_CALL = 1;
    /** CallListRecord recordType of a conference (the list's type 2). */
    private static final int TYPE_CONF = 2;

    private CallListCore() {
    }

    static JSONObject localContacts = new JSONObject();

    /** The synced local contact whose field (its id, or one of its numbers) is the argument. */
    private static int localContact(NativeCore.Call c, String field) {
        JSONArray items = localContacts.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            Object value = items.getJSONObject(i).get(field);
            if (c.str(0).equals(value) || (value instanceof JSONArray && ((JSONArray) value).contains(c.str(0)))) {
                return c.ok(items.getJSONObject(i));
            }
        }
        return c.fail(JMErrorCode.DATA_ERR_NODATA, "no local contact " + c.str(0));
    }

    static void register() {
        NativeCore.on("CallListManager.JNIinsertCallRecord", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject record = c.json(0);
            String peer = record.getString("contactId");
            if (peer == null || peer.isEmpty()) {
                peer = record.getString("displayNumber");
            }
            if (peer == null || peer.isEmpty()) {
                return c.fail(JMErrorCode.ERR_ARG, "record without contact or number");
            }
            record.put("serialNumber", NativeCore.server().newId("cdr-"));
            record.put("ownerId", peer);
            long endRing = record.getLongValue("endRingTime");
            record.put("ringDuration", Math.max(0, endRing - record.getLongValue("startRingTime")));
            record.put("connectedDuration", record.getIntValue("status") == CallStatus.ANSWERED
                    ? Math.max(0, record.getLongValue("endTime") - endRing) : 0);
            records(me).add(record);
            NativeCore.fire(INSERTED, record);
            return c.ok("");
        });
        // who a number belongs to (ExtendedUserInfo: idType IdType.USER and the user's VCard): a
        // user's SIP account or mobile
        NativeCore.on("MiscDataManager.JNIgetUserInfoByNumber", c -> {
            JSONObject user = c.str(0) == null ? null : NativeCore.server().findUserByNumber(c.str(0));
            if (user == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no user with number " + c.str(0));
            }
            JSONObject r = new JSONObject();
            r.put("idType", IdType.USER);
            r.put("extInfo", OrgCore.vCard(user).toString());
            return c.ok(r);
        });
        // the phone's contacts as the core keeps them: the list the app last synced into it
        // (LocalContactList: the contacts' version and items), found by number or by id
        NativeCore.on("LocalContactsManager.JNIgetLocalVersion", c -> c.ok(localContacts.getString("version") == null ? "" : localContacts.getString("version")));
        NativeCore.on("LocalContactsManager.JNIsetLocalContacts", c -> {
            localContacts = c.json(0);
            return c.ok("");
        });
        NativeCore.on("LocalContactsManager.JNIgetLocalContactByNumber", c -> localContact(c, "numbers"));
        NativeCore.on("LocalContactsManager.JNIgetLocalContactById", c -> localContact(c, "cid"));
        NativeCore.on("CallListManager.JNIgetCallRecords", c -> {
            JSONArray list = new JSONArray();
            int type = c.integer(0);
            if (type == 0 || type == TYPE_CALL) {
                list.addAll(byPeer(records(LoginCore.myJid())));
            }
            if (type == 0 || type == TYPE_CONF) {
                for (JSONObject conf : confRecords(LoginCore.myJid())) {
                    list.add(listItem(conf));
                }
            }
            if (type != TYPE_CALL) {
                // the pinned first (the latest pinned on top), then the latest first
                list.sort((a, b) -> {
                    int pinned = Long.compare(((JSONObject) b).getLongValue("stickTopTime"), ((JSONObject) a).getLongValue("stickTopTime"));
                    return pinned != 0 ? pinned : Long.compare(((JSONObject) b).getLongValue("recordTime"), ((JSONObject) a).getLongValue("recordTime"));
                });
            }
            JSONObject r = new JSONObject();
            r.put("records", page(list, c.integer(1), c.integer(2)));
            return c.ok(r);
        });
        NativeCore.on("CallListManager.JNIgetConfRecord", c -> {
            JSONObject conf = myConfRecord(c.str(0));
            return conf != null ? c.ok(conf) : c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference record " + c.str(0));
        });
        // pin (the time pinned) or unpin (no time) my copy of the record with that serial number
        NativeCore.on("CallListManager.JNIstickTopConfRecord", c -> {
            JSONObject conf = myConfRecord(c.str(0));
            if (conf == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference record " + c.str(0));
            }
            conf.put("stickTopTime", c.bool(1) ? NativeCore.server().now() : 0L);
            return c.ok("");
        });
        NativeCore.on("CallListManager.JNIdeleteConfRecord", c -> {
            String serial = c.str(0);
            if (!confRecords(LoginCore.myJid()).removeIf(r -> serial.equals(r.getString("serialNumber")))) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference record " + serial);
            }
            JSONObject deleted = new JSONObject();
            deleted.put("serialNumber", serial);
            NativeCore.fire(CONF_DELETED, deleted);
            return c.ok("");
        });
        NativeCore.on("CallListManager.JNIgetCallDetailsByUser", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject record : records(LoginCore.myJid())) {
                if (c.str(0).equals(record.getString("ownerId"))) {
                    list.add(0, record);
                }
            }
            JSONObject r = new JSONObject();
            r.put("records", page(list, c.integer(1), c.integer(2)));
            return c.ok(r);
        });
        NativeCore.on("CallListManager.JNIdeleteCallRecord", c -> {
            String owner = c.str(0);
            if (!records(LoginCore.myJid()).removeIf(r -> owner.equals(r.getString("ownerId")))) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no call records of " + owner);
            }
            JSONObject deleted = new JSONObject();
            deleted.put("ownerId", owner);
            NativeCore.fire(DELETED, deleted);
            return c.ok("");
        });
    }

    /** My copy of the conference record with that serial number, or null. */
    private static JSONObject myConfRecord(String serial) {
        for (JSONObject conf : confRecords(LoginCore.myJid())) {
            if (conf.getString("serialNumber").equals(serial)) {
                return conf;
            }
        }
        return null;
    }

    /**
     * A started conference has ended (finishStatus: ConfFinishStatus, 1 dissolved by the chairman):
     * its record, timed from its start to now, with its members as they were (a member who is no
     * user with an empty jid, as the core writes it), kept by each member who is a user.
     */
    static void confEnded(JSONObject conf, int finishStatus) {
        ServerState s = NativeCore.server();
        JSONObject record = new JSONObject(true);
        record.put("recordId", s.newId("confrec-"));
        for (String key : new String[]{"serialNumber", "conferenceId", "chatRoomId", "confWireNumber", "subject"}) {
            record.put(key, conf.getString(key));
        }
        long start = java.time.Instant.parse(conf.getString("startTimeUTC")).toEpochMilli();
        record.put("startTime", start);
        record.put("duration", Math.max(0, s.now() - start) / 1000);
        record.put("finishStatus", finishStatus);
        record.put("confType", conf.getIntValue("type"));
        JSONArray members = new JSONArray();
        for (Object o : conf.getJSONArray("participators")) {
            JSONObject p = ((JSONObject) o).clone();
            p.put("jid", p.getString("jid") == null ? "" : p.getString("jid"));
            members.add(p);
        }
        record.put("participators", members);
        for (Object o : members) {
            String jid = ((JSONObject) o).getString("jid");
            if (!jid.isEmpty()) {
                // each member keeps his own copy, which he pins or deletes
                confRecords(jid).add(record.clone());
            }
            if (jid.equals(LoginCore.myJid())) {
                JSONObject event = new JSONObject();
                event.put("confDetailRecord", record);
                NativeCore.fire(CONF_INSERTED, event);
            }
        }
    }

    private static List<JSONObject> confRecords(String owner) {
        return NativeCore.server().confRecords.computeIfAbsent(String.valueOf(owner), k -> new ArrayList<>());
    }

    /** A conference record as the list shows it. */
    private static JSONObject listItem(JSONObject conf) {
        JSONObject item = new JSONObject(true);
        item.put("recordId", conf.getString("recordId"));
        item.put("recordType", TYPE_CONF);
        item.put("ownerId", conf.getString("serialNumber"));
        item.put("title", conf.getString("subject"));
        item.put("recordTime", conf.getLongValue("startTime"));
        item.put("stickTopTime", conf.getLongValue("stickTopTime"));
        JSONObject ext = new JSONObject(true);
        ext.put("startTime", conf.getLongValue("startTime"));
        ext.put("endTime", conf.getLongValue("startTime") + conf.getLongValue("duration") * 1000);
        item.put("extInfo", ext.toString());
        return item;
    }

    private static List<JSONObject> records(String owner) {
        return NativeCore.server().callRecords.computeIfAbsent(String.valueOf(owner), k -> new ArrayList<>());
    }

    /** One list record per peer, the peer with the latest call first. */
    private static List<JSONObject> byPeer(List<JSONObject> records) {
        Map<String, JSONObject> peers = new LinkedHashMap<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject call = records.get(i);
            String peer = call.getString("ownerId");
            JSONObject item = peers.get(peer);
            if (item == null) {
                item = new JSONObject(true);
                item.put("recordId", call.getString("serialNumber"));
                item.put("recordType", TYPE_CALL);
                item.put("ownerId", peer);
                item.put("title", call.getString("title"));
                item.put("recordTime", call.getLongValue("startTime"));
                JSONObject ext = new JSONObject(true);
                ext.put("callNumber", call.getString("displayNumber"));
                ext.put("isCallOut", call.getBooleanValue("isCallOut"));
                ext.put("recordState", call.getIntValue("status"));
                ext.put("ringTime", call.getLongValue("ringDuration") / 1000);
                ext.put("startTime", call.getLongValue("startTime"));
                ext.put("endTime", call.getLongValue("endTime"));
                ext.put("startRingTime", call.getLongValue("startRingTime"));
                ext.put("endRingTime", call.getLongValue("endRingTime"));
                ext.put("noAnswer", 0);
                item.put("extObj", ext);
                peers.put(peer, item);
            }
            // incoming calls not answered (missed, cancelled by the caller) in a row, latest first
            JSONObject ext = item.getJSONObject("extObj");
            if (!item.getBooleanValue("countDone")) {
                int status = call.getIntValue("status");
                if (!call.getBooleanValue("isCallOut") && (status == CallStatus.MISSED || status == CallStatus.CANCELED)) {
                    ext.put("noAnswer", ext.getIntValue("noAnswer") + 1);
                } else {
                    item.put("countDone", true);
                }
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : peers.values()) {
            item.remove("countDone");
            item.put("extInfo", item.remove("extObj").toString());
            list.add(item);
        }
        return list;
    }

    private static JSONArray page(JSONArray list, int offset, int limit) {
        JSONArray r = new JSONArray();
        for (int i = Math.max(0, offset); i < list.size() && r.size() < limit; i++) {
            r.add(list.get(i));
        }
        return r;
    }
}
