// Stand-in for the native ConfManager's intercom (push-to-talk) side of the conference server.
// An intercom is a conference of type 2 tied to one chat room by its bare id (as the client sends
// it); it is kept with the other conferences (ServerState.conferences) and found by that room.
// Members join by dialling "*93" + the conference id (the SIP engine's stand-in tells this server
// when such a call connects, answered with the call's serial number, and when it ends); a member holds the floor with role 1 and listens with role 0
// (audience), and only one member holds it at a time. Each change fires the member-state event
// (UpdateParticipatorEvent's JSON) and the intercom map (room bare id -> serial number); the last
// member leaving ends the intercom (dismiss, then conference-over events). Registered after ConfCore,
// whose conference creation and member roles it extends with type 2. The server prints what it does to the console
// ("intercom <id>: ...").
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

import shadow.voip.ShadowNativeSipPhone;

public final class IntercomCore {
    static final String MEMBER = "ConfManager.JNIsetConferenceMemberStateEventListener";
    static final String MAP = "ConfManager.JNIsetIntercomConfUpdatedEventListener";
    /** The prefix of an intercom's dial-in number. */
    static final String DIAL_PREFIX = "*93";
    /** MemberRole: listening (audience), holding the floor. */
    private static final int ROLE_AUDIENCE = 0;
    private static final int ROLE_SPEAKER = 1;
    /** MemberState: connected, deleted (left). */
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_DELETED = 5;
    /** ConferenceEventType: dismissed, created. */
    private static final int EVENT_DISMISS = 0;
    private static final int EVENT_CREATE = 5;

    private IntercomCore() {
    }

    static void register() {
        final NativeCore.Handler createConference = NativeCore.handler("ConfManager.JNIcreateConference");
        NativeCore.on("ConfManager.JNIcreateConference",
                c -> "2".equals(c.json(0).getString("type")) ? create(c) : createConference.handle(c));
        NativeCore.on("ConfManager.JNIqueryIntercomConference", c -> {
            JSONObject conf = byRoom(c.str(0));
            return conf == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no intercom in " + c.str(0)) : c.ok(conf);
        });
        NativeCore.on("ConfManager.JNIqueryIntercomConferenceList", c -> c.ok(map()));
        NativeCore.on("ConfManager.JNIqueryIntercomConfList", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject conf : NativeCore.server().conferences.values()) {
                if (conf.getIntValue("type") == 2) {
                    list.add(conf);
                }
            }
            JSONObject r = new JSONObject();
            r.put("confList", list);
            return c.ok(r);
        });
        // the floor of an intercom; another conference's member roles are ConfCore's
        final NativeCore.Handler modifyRole = NativeCore.handler("ConfManager.JNImodifyParticipatorRole");
        NativeCore.on("ConfManager.JNImodifyParticipatorRole", c -> {
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            return conf != null && conf.getIntValue("type") == 2 ? modifyRole(c) : modifyRole.handle(c);
        });
        ShadowNativeSipPhone.addService(new ShadowNativeSipPhone.Service() {
            @Override
            public String connected(String caller, String number) {
                JSONObject conf = byDialNumber(number);
                if (conf == null) {
                    return null;
                }
                join(conf, caller);
                return "cid=" + NativeCore.server().newId("call-");
            }

            @Override
            public void ended(String caller, String number) {
                JSONObject conf = byDialNumber(number);
                if (conf != null) {
                    leave(conf, caller);
                }
            }
        });
    }

    /** Another member's phone in the room's intercom (the server side of that client): it dials in. */
    public static void dialIn(String room, String sipAccount) {
        join(byRoom(room), sipAccount);
    }

    /** That member presses to talk and holds the floor. */
    public static void holdFloor(String room, String sipAccount) {
        JSONObject conf = byRoom(room);
        JSONObject member = member(conf, sipAccount);
        member.put("role", ROLE_SPEAKER);
        ConfCore.fireMember(conf, member);
    }

    /** A new intercom for the room, or the room's running one: a room has one intercom. */
    private static int create(NativeCore.Call c) {
        ServerState s = NativeCore.server();
        JSONObject me = s.findUser(LoginCore.myJid());
        if (me == null) {
            return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
        }
        JSONObject p = c.json(0);
        String room = p.getString("chatRoomId");
        if (room == null || room.isEmpty()) {
            return c.fail(JMErrorCode.ERR_ARG, "an intercom needs a chat room");
        }
        JSONObject conf = byRoom(room);
        if (conf != null) {
            return c.ok(conf);
        }
        conf = new JSONObject(true);
        conf.put("serialNumber", s.newId("intercom-"));
        conf.put("conferenceId", s.newConferenceNumber());
        conf.put("subject", p.getString("subject"));
        conf.put("chairman", me.getString("account"));
        conf.put("type", 2);
        conf.put("state", 0);
        conf.put("startTimeUTC", p.getString("startTimeUTC"));
        conf.put("chatRoomId", room);
        conf.put("participators", new JSONArray());
        s.conferences.put(conf.getString("serialNumber"), conf);
        System.out.println("intercom " + conf.getString("conferenceId") + ": started in " + room + " by " + me.getString("account"));
        ConfCore.fireState(conf, EVENT_CREATE);
        NativeCore.fire(MAP, map());
        return c.ok(conf);
    }

    /** Takes (role 1) or gives up (role 0) the floor; taking it fails while another member holds it. */
    private static int modifyRole(NativeCore.Call c) {
        JSONObject conf = NativeCore.server().conferences.get(c.str(0));
        JSONObject member = conf == null ? null : member(conf, c.str(1));
        if (member == null) {
            return c.fail(JMErrorCode.DATA_ERR_NODATA, "no member " + c.str(1));
        }
        int role = Integer.parseInt(c.str(2));
        if (role == ROLE_SPEAKER) {
            for (Object o : conf.getJSONArray("participators")) {
                JSONObject other = (JSONObject) o;
                if (other != member && other.getIntValue("role") == ROLE_SPEAKER) {
                    System.out.println("intercom " + conf.getString("conferenceId") + ": " + c.str(1) + " refused the floor");
                    return c.fail(JMErrorCode.REQUEST_ERR_CONFLICT, "the floor is taken");
                }
            }
        }
        member.put("role", role);
        System.out.println("intercom " + conf.getString("conferenceId") + ": " + c.str(1)
                + (role == ROLE_SPEAKER ? " holds the floor" : " gives up the floor"));
        ConfCore.fireMember(conf, member);
        return c.ok("");
    }

    private static void join(JSONObject conf, String sipAccount) {
        JSONObject member = member(conf, sipAccount);
        if (member == null) {
            JSONObject user = NativeCore.server().findUserByNumber(sipAccount);
            member = new JSONObject(true);
            member.put("participatorID", sipAccount);
            member.put("jid", user == null ? null : NativeCore.server().userJid(user.getString("account")));
            member.put("role", ROLE_AUDIENCE);
            conf.getJSONArray("participators").add(member);
        }
        member.put("state", STATE_CONNECTED);
        System.out.println("intercom " + conf.getString("conferenceId") + ": " + sipAccount + " joined, "
                + conf.getJSONArray("participators").size() + " in");
        ConfCore.fireMember(conf, member);
    }

    private static void leave(JSONObject conf, String sipAccount) {
        JSONObject member = member(conf, sipAccount);
        if (member == null) {
            return;
        }
        conf.getJSONArray("participators").remove(member);
        member.put("state", STATE_DELETED);
        member.put("role", ROLE_AUDIENCE);
        System.out.println("intercom " + conf.getString("conferenceId") + ": " + sipAccount + " left, "
                + conf.getJSONArray("participators").size() + " in");
        ConfCore.fireMember(conf, member);
        if (conf.getJSONArray("participators").isEmpty()) {
            System.out.println("intercom " + conf.getString("conferenceId") + ": ended");
            NativeCore.server().conferences.remove(conf.getString("serialNumber"));
            ConfCore.fireState(conf, EVENT_DISMISS);
            ConfCore.fireOver(conf);
            NativeCore.fire(MAP, map());
        }
    }

    /** The running intercoms as {"chatRoomIds": {room bare id: serial number}}. */
    private static JSONObject map() {
        JSONObject rooms = new JSONObject(true);
        for (JSONObject conf : NativeCore.server().conferences.values()) {
            if (conf.getIntValue("type") == 2) {
                rooms.put(conf.getString("chatRoomId"), conf.getString("serialNumber"));
            }
        }
        JSONObject r = new JSONObject();
        r.put("chatRoomIds", rooms);
        return r;
    }

    private static JSONObject byRoom(String room) {
        for (JSONObject conf : NativeCore.server().conferences.values()) {
            if (conf.getIntValue("type") == 2 && room != null && room.equals(conf.getString("chatRoomId"))) {
                return conf;
            }
        }
        return null;
    }

    private static JSONObject byDialNumber(String number) {
        if (number == null || !number.startsWith(DIAL_PREFIX)) {
            return null;
        }
        String id = number.substring(DIAL_PREFIX.length());
        for (JSONObject conf : NativeCore.server().conferences.values()) {
            if (conf.getIntValue("type") == 2 && id.equals(conf.getString("conferenceId"))) {
                return conf;
            }
        }
        return null;
    }

    private static JSONObject member(JSONObject conf, String sipAccount) {
        for (Object o : conf.getJSONArray("participators")) {
            if (((JSONObject) o).getString("participatorID").equals(sipAccount)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
