// Stand-in for the native ConfManager's conference server: conferences kept as clients create
// them (Conference's JSON: serialNumber, conferenceId, subject, chairman, state 0 started / 1
// booked, type, chatRoomId, startTimeUTC, participators [{participatorID (SIP account), jid, role,
// state}]). Changes fire the conference-update event with the conference JSON (a new one also the
// CREATE state event), and ending one
// fires the conference-over event (FinishConferenceEvent's JSON). Media does not flow here: that
// is the SIP engine's stand-in.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

import java.util.ArrayList;

public final class ConfCore {
    static final String UPDATE = "ConfManager.JNIsetConferenceUpdateEventListener";
    static final String OVER = "ConfManager.JNIsetConferenceOverEventListener";
    static final String STATE = "ConfManager.JNIsetConferenceStateEventListener";
    /** ConferenceEventType CREATE. */
    private static final int STATE_EVENT_CREATE = 5;

    /** MemberRole values: normal participant, chairman. */
    private static final int ROLE_NORMAL = 1;
    private static final int ROLE_CHAIRMAN = 2;
    /** MemberState values: being called, left (hung up). */
    private static final int STATE_CALLING = 2;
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
            conf.put("serialNumber", s.newId("conf-"));
            conf.put("conferenceId", s.newConferenceNumber());
            conf.put("subject", p.getString("subject"));
            conf.put("chairman", me.getString("sipAccount"));
            conf.put("type", p.getIntValue("type"));
            conf.put("state", "5".equals(p.getString("type")) ? 1 : 0);
            conf.put("startTimeUTC", p.getString("startTimeUTC"));
            String room = p.getString("chatRoomId");
            conf.put("chatRoomId", room == null ? null : s.makeFullJid(room, 1));
            JSONArray participators = new JSONArray();
            conf.put("participators", participators);
            participators.add(participator(me.getString("sipAccount"), ROLE_CHAIRMAN));
            JSONArray members = p.getJSONArray("participators");
            for (int i = 0; members != null && i < members.size(); i++) {
                // an app user by SIP account; a phone number that is no user by the number it is called on
                String sip = members.getJSONObject(i).getString("sipAccount");
                if (sip == null || sip.isEmpty()) {
                    sip = members.getJSONObject(i).getString("callNumber");
                }
                if (sip != null && find(conf, sip) == null) {
                    participators.add(participator(sip, ROLE_NORMAL));
                }
            }
            NativeCore.server().conferences.put(conf.getString("serialNumber"), conf);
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
            JSONObject p = find(conf, c.str(1));
            if (p == null) {
                conf.getJSONArray("participators").add(participator(c.str(1), ROLE_NORMAL));
            } else {
                p.put("state", STATE_CALLING);
            }
            NativeCore.fire(UPDATE, conf);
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
        NativeCore.on("ConfManager.JNIdeleteConference", c -> {
            JSONObject conf = NativeCore.server().conferences.remove(c.str(0));
            if (conf == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no conference " + c.str(0));
            }
            JSONObject over = new JSONObject(true);
            over.put("serialNumber", conf.getString("serialNumber"));
            over.put("conferenceId", conf.getString("conferenceId"));
            over.put("subject", conf.getString("subject"));
            over.put("chairman", conf.getString("chairman"));
            over.put("chatRoomId", conf.getString("chatRoomId"));
            over.put("participators", conf.getJSONArray("participators"));
            NativeCore.fire(OVER, over);
            return c.ok("");
        });
    }

    private static JSONObject participator(String sipAccount, int role) {
        JSONObject user = NativeCore.server().findUserByNumber(sipAccount);
        JSONObject p = new JSONObject(true);
        p.put("participatorID", sipAccount);
        p.put("jid", user == null ? null : NativeCore.server().userJid(user.getString("account")));
        p.put("mobile", user == null ? null : user.getString("mobile"));
        p.put("role", role);
        p.put("state", STATE_CALLING);
        return p;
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
