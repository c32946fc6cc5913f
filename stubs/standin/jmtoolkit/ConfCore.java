// Stand-in for the native ConfManager's conference server: conferences kept as clients create
// them (Conference's JSON: serialNumber, conferenceId, subject, chairman, state 0 started / 1
// booked, type, chatRoomId, startTimeUTC, participators [{participatorID, sipAccount, callNumber (the
// number the server calls), name, jid, mobile, role, state}]). Changes fire the conference-update
// event with the conference JSON (a new one also the CREATE state event), member changes the
// member-state event, mute all / lock / recording the state event (MUTE, LOCK, START_RECORD...),
// and ending one fires the conference-over event (FinishConferenceEvent's JSON; a started one is
// kept as a conference record, CallListCore.confEnded). The server calls
// the members in: the signed-in user through the SIP engine's stand-in, from the conference's
// number with the extension "meet=<serial number>" (answered, the member is connected; hung up,
// the member has left); other members' phones answer at once. Media does not flow here: that is
// the SIP engine's stand-in.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.conversation.entity.IdType;

import java.util.ArrayList;

import shadow.voip.ShadowNativeSipPhone;

public final class ConfCore {
    static final String UPDATE = "ConfManager.JNIsetConferenceUpdateEventListener";
    static final String OVER = "ConfManager.JNIsetConferenceOverEventListener";
    static final String STATE = "ConfManager.JNIsetConferenceStateEventListener";
    /** ConferenceEventType CREATE. */
    private static final int STATE_EVENT_CREATE = 5;

    /** ConferenceEventType values of the state event. */
    private static final int EVENT_LOCK = 1, EVENT_UNLOCK = 2, EVENT_MUTE = 3, EVENT_UNMUTE = 4,
            EVENT_START_RECORD = 12, EVENT_STOP_RECORD = 13;

    /** MemberRole values: muted (audience), normal participant, chairman. */
    private static final int ROLE_AUDIENCE = 0;
    private static final int ROLE_NORMAL = 1;
    private static final int ROLE_CHAIRMAN = 2;
    /** MemberState values: being called, left (hung up). */
    private static final int STATE_CALLING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_PUTHAND = 4;

    private ConfCore() {
    }

    static void register() {
        NativeCore.on("ConfManager.JNIcreateConference", c -> {
            ServerState s = NativeCore.server();
            JSONObject me = s.findUser(LoginCore.myJid());
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject p = c.json(0);
            JSONObject conf = new JSONObject(true);
            conf.put("conferenceId", s.newConferenceNumber());
            conf.put("serialNumber", "conf-" + conf.getString("conferenceId"));
            // the number a phone dials in on (and the server calls its members from)
            conf.put("confWireNumber", conf.getString("conferenceId"));
            conf.put("subject", p.getString("subject"));
            conf.put("chairman", me.getString("sipAccount"));
            conf.put("type", p.getIntValue("type"));
            conf.put("state", "5".equals(p.getString("type")) ? 1 : 0);
            conf.put("startTimeUTC", p.getString("startTimeUTC"));
            String room = p.getString("chatRoomId");
            conf.put("chatRoomId", room == null ? null : s.makeFullJid(room, IdType.CHAT_ROOM));
            JSONArray participators = new JSONArray();
            conf.put("participators", participators);
            participators.add(participator(me.getString("sipAccount"), null, null, ROLE_CHAIRMAN));
            JSONArray members = p.getJSONArray("participators");
            for (int i = 0; members != null && i < members.size(); i++) {
                // an app user by SIP account; a phone number that is no user by the number it is called on
                JSONObject m = members.getJSONObject(i);
                String sip = m.getString("sipAccount");
                if (sip == null || sip.isEmpty()) {
                    sip = m.getString("callNumber");
                }
                if (sip != null && find(conf, sip) == null) {
                    participators.add(participator(sip, m.getString("callNumber"), m.getString("name"), ROLE_NORMAL));
                }
            }
            NativeCore.server().conferences.put(conf.getString("serialNumber"), conf);
            if (conf.getIntValue("state") == 0) {
                // a conference that starts now calls its members in
                NativeCore.later(() -> {
                    for (Object o : participators) {
                        callIn(conf, (JSONObject) o);
                    }
                });
            }
            NativeCore.fire(UPDATE, conf);
            // the state event members' clients get: the conference is created (CREATE, 5)
            JSONObject state = new JSONObject(true);
            state.put("serialNumber", conf.getString("serialNumber"));
            state.put("conferenceID", conf.getString("conferenceId"));
            state.put("state", STATE_EVENT_CREATE);
            NativeCore.fire(STATE, state);
            return c.ok(conf);
        });
        NativeCore.on("ConfManager.JNIqueryConference", c -> {
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            return conf == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference " + c.str(0)) : c.ok(conf);
        });
        NativeCore.on("ConfManager.JNIqueryConfList", c -> {
            JSONObject r = new JSONObject();
            r.put("confList", new JSONArray(new ArrayList<Object>(NativeCore.server().conferences.values())));
            return c.ok(r);
        });
        NativeCore.on("ConfManager.JNIaddParticipator", c -> {
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            if (conf == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference " + c.str(0));
            }
            // (serial number, SIP account, number to call, name): a new member, or one called again;
            // a phone number that is no user comes without a SIP account
            String id = c.str(1) == null || c.str(1).isEmpty() ? c.str(2) : c.str(1);
            JSONObject p = find(conf, id);
            if (p == null) {
                p = participator(id, c.str(2), c.str(3), ROLE_NORMAL);
                conf.getJSONArray("participators").add(p);
            } else if (c.str(2) != null && !c.str(2).isEmpty()) {
                p.put("callNumber", c.str(2));
            }
            p.put("state", STATE_CALLING);
            NativeCore.fire(UPDATE, conf);
            final JSONObject member = p;
            NativeCore.later(() -> callIn(conf, member));
            return c.ok("");
        });
        NativeCore.on("ConfManager.JNIhungupParticipator", c -> {
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            JSONObject p = conf == null ? null : find(conf, c.str(1));
            if (p == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no participant " + c.str(1));
            }
            p.put("state", STATE_PUTHAND);
            NativeCore.fire(UPDATE, conf);
            return c.ok("");
        });
        NativeCore.on("ConfManager.JNIbindChatroom", c -> {
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            if (conf == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference " + c.str(0));
            }
            conf.put("chatRoomId", c.str(1));
            NativeCore.fire(UPDATE, conf);
            JSONObject r = new JSONObject();
            r.put("chatRoomId", c.str(1));
            return c.ok(r);
        });
        NativeCore.on("ConfManager.JNIupdateParticipator", c -> {
            // (serial number, participator id, ...): the member is called in again on the number
            // the caller gives (ConfManager.updateParticipator sends it fifth)
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            JSONObject p = conf == null ? null : find(conf, c.str(1));
            if (p == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no participant " + c.str(1));
            }
            String number = c.str(4) == null || c.str(4).isEmpty() ? c.str(2) : c.str(4);
            if (number != null && !number.isEmpty()) {
                p.put("callNumber", number);
            }
            p.put("state", STATE_CALLING);
            fireMember(conf, p);
            NativeCore.later(() -> callIn(conf, p));
            return c.ok("");
        });
        NativeCore.on("ConfManager.JNImodifyParticipatorRole", c -> {
            // (serial number, participator, role): a member mutes (0) or speaks again (1)
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            JSONObject p = conf == null ? null : find(conf, c.str(1));
            if (p == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no participant " + c.str(1));
            }
            p.put("role", Integer.parseInt(c.str(2)));
            fireMember(conf, p);
            return c.ok("");
        });
        NativeCore.on("ConfManager.JNIcontrolVideo", c -> {
            // (operation, serial number, viewer, viewed member, ssrc): the viewer opens ("1", "5" its
            // thumbnail, "3" slides) or closes ("0", "4", "2") his view of a member's video
            JSONObject conf = NativeCore.server().conferences.get(c.str(1));
            JSONObject p = conf == null ? null : find(conf, c.str(3));
            if (p == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no participant " + c.str(3) + " in " + c.str(1));
            }
            JSONObject r = new JSONObject();
            r.put("serialNumber", c.str(1));
            r.put("participatorID", c.str(2));
            r.put("participatorMonitoredID", c.str(3));
            r.put("controlVideo", "135".contains(c.str(0)) ? "TRUE" : "FALSE");
            r.put("SSRC", c.str(4));
            return c.ok(r);
        });
        NativeCore.on("ConfManager.JNIcontrolConference", c -> {
            // (serial number, lock "1"/"0" or "", mute all "1"/"0" or ""): mute all leaves the chairman's voice
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            if (conf == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference " + c.str(0));
            }
            if (c.str(1) != null && !c.str(1).isEmpty()) {
                conf.put("lockStatus", Integer.parseInt(c.str(1)));
                fireState(conf, "1".equals(c.str(1)) ? EVENT_LOCK : EVENT_UNLOCK);
            }
            if (c.str(2) != null && !c.str(2).isEmpty()) {
                boolean mute = "1".equals(c.str(2));
                conf.put("muteStatus", mute ? 1 : 0);
                for (Object o : conf.getJSONArray("participators")) {
                    JSONObject p = (JSONObject) o;
                    if (p.getIntValue("role") != ROLE_CHAIRMAN) {
                        p.put("role", mute ? ROLE_AUDIENCE : ROLE_NORMAL);
                        fireMember(conf, p);
                    }
                }
                fireState(conf, mute ? EVENT_MUTE : EVENT_UNMUTE);
            }
            return c.ok("");
        });
        NativeCore.on("ConfManager.JNIstartConfRecord", c -> record(c, true));
        NativeCore.on("ConfManager.JNIstopConfRecord", c -> record(c, false));
        NativeCore.on("ConfManager.JNIqueryConfExt", c -> {
            JSONObject conf = NativeCore.server().conferences.get(c.str(0));
            if (conf == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference " + c.str(0));
            }
            JSONObject ext = new JSONObject(true);
            ext.put("serialNumber", conf.getString("serialNumber"));
            ext.put("conferenceSipAccount", conf.getString("conferenceId"));
            ext.put("muteStatus", conf.getIntValue("muteStatus"));
            ext.put("recordStatus", conf.getIntValue("recordStatus"));
            // times as the client sent them (UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            ext.put("startTimeUTC", conf.getString("startTimeUTC"));
            ext.put("createTimeUTC", conf.getString("startTimeUTC"));
            ext.put("realStartTimeUTC", conf.getString("startTimeUTC"));
            return c.ok(ext);
        });
        ShadowNativeSipPhone.addService(new ShadowNativeSipPhone.Service() {
            @Override
            public String connected(String caller, String number) {
                JSONObject conf = byNumber(number);
                JSONObject p = conf == null ? null : find(conf, caller);
                if (p != null) {
                    p.put("state", STATE_CONNECTED);
                    fireMember(conf, p);
                }
                return null;
            }

            @Override
            public void ended(String caller, String number) {
                JSONObject conf = byNumber(number);
                JSONObject p = conf == null ? null : find(conf, caller);
                if (p != null) {
                    p.put("state", STATE_PUTHAND);
                    fireMember(conf, p);
                }
            }
        });
        NativeCore.on("ConfManager.JNIdeleteConference", c -> {
            JSONObject conf = NativeCore.server().conferences.remove(c.str(0));
            if (conf == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference " + c.str(0));
            }
            fireOver(conf);
            ShadowNativeSipPhone.hangUpFrom(conf.getString("conferenceId"));
            if (conf.getIntValue("state") == 0) {
                // a started one ended by its chairman for all (dissolved) is kept as a record
                CallListCore.confEnded(conf, 1);
            }
            return c.ok("");
        });
    }

    /** A member by SIP account (or number), called on callNumber (the SIP account if none), named as the caller names it or as the server knows the user. */
    private static JSONObject participator(String sipAccount, String callNumber, String name, int role) {
        JSONObject user = NativeCore.server().findUserByNumber(sipAccount);
        JSONObject p = new JSONObject(true);
        p.put("participatorID", sipAccount);
        p.put("sipAccount", user == null ? sipAccount : user.getString("sipAccount"));
        p.put("callNumber", callNumber == null || callNumber.isEmpty() ? sipAccount : callNumber);
        p.put("name", user != null ? user.getString("name") : name == null || name.isEmpty() ? sipAccount : name);
        p.put("jid", user == null ? null : NativeCore.server().userJid(user.getString("account")));
        p.put("mobile", user == null ? null : user.getString("mobile"));
        p.put("role", role);
        p.put("state", STATE_CALLING);
        return p;
    }

    /**
     * The server calls a member in: the signed-in user's phone rings with the conference's
     * extension (its app answers); another member's phone answers at once.
     */
    private static void callIn(JSONObject conf, JSONObject p) {
        JSONObject me = NativeCore.server().findUser(LoginCore.myJid());
        if (me != null && me.getString("sipAccount").equals(p.getString("callNumber"))) {
            ShadowNativeSipPhone.ringIn(conf.getString("conferenceId"), "meet=" + conf.getString("serialNumber"));
        } else if (p.getIntValue("state") == STATE_CALLING) {
            p.put("state", STATE_CONNECTED);
            fireMember(conf, p);
        }
    }

    private static int record(NativeCore.Call c, boolean on) {
        JSONObject conf = NativeCore.server().conferences.get(c.str(0));
        if (conf == null) {
            return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference " + c.str(0));
        }
        conf.put("recordStatus", on ? 1 : 0);
        fireState(conf, on ? EVENT_START_RECORD : EVENT_STOP_RECORD);
        return c.ok("");
    }

    /** The conference has ended, for everyone in it. */
    static void fireOver(JSONObject conf) {
        JSONObject over = new JSONObject(true);
        over.put("serialNumber", conf.getString("serialNumber"));
        over.put("conferenceId", conf.getString("conferenceId"));
        over.put("subject", conf.getString("subject"));
        over.put("chairman", conf.getString("chairman"));
        over.put("chatRoomId", conf.getString("chatRoomId"));
        over.put("participators", conf.getJSONArray("participators"));
        NativeCore.fire(OVER, over);
    }

    static void fireMember(JSONObject conf, JSONObject p) {
        JSONObject e = new JSONObject(true);
        e.put("serialNumber", conf.getString("serialNumber"));
        e.put("conferenceId", conf.getString("conferenceId"));
        e.put("participator", p.clone());
        NativeCore.fire(IntercomCore.MEMBER, e);
    }

    static void fireState(JSONObject conf, int state) {
        JSONObject e = new JSONObject(true);
        e.put("serialNumber", conf.getString("serialNumber"));
        e.put("conferenceID", conf.getString("conferenceId"));
        e.put("state", state);
        NativeCore.fire(STATE, e);
    }

    private static JSONObject byNumber(String number) {
        for (JSONObject conf : NativeCore.server().conferences.values()) {
            if (conf.getString("conferenceId").equals(number)) {
                return conf;
            }
        }
        return null;
    }

    private static JSONObject find(JSONObject conf, String sipAccount) {
        for (Object o : conf.getJSONArray("participators")) {
            if (((JSONObject) o).getString("participatorID").equals(sipAccount)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
