// Stand-in for the native ControlManager: the user's remote-control requests go to the TV box that
// shows the user's call (the box stand-in gbox.standin.GBoxServer). What the box sends back reaches
// the signed-in user as the native core delivers it: a box's state answers as remote-control
// events {"requestId","from","control"}, its projection and state messages as GBox events
// {"json": <the box's message>}.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

import java.util.concurrent.atomic.AtomicInteger;

import gbox.standin.GBoxServer;

public final class ControlCore {
    static final String REMOTE_CONTROL = "ControlManager.JNIsetRemoteControlListener";
    static final String GBOX_EVENT = "ControlManager.JNIsetGboxEventListener";
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    private ControlCore() {
    }

    /** The user id the app gives the box service: the part of the jid before '@'. */
    private static String bare(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    /** True when the box addresses the user signed in on this client. */
    private static boolean forMe(String userId) {
        String me = bare(LoginCore.myJid());
        return me != null && me.equals(userId);
    }

    static void register() {
        GBoxServer.instance().setGBoxEventSink((userId, json) -> {
            if (forMe(userId)) {
                JSONObject event = new JSONObject(true);
                event.put("json", json);
                NativeCore.fire(GBOX_EVENT, event);
            }
        });
        GBoxServer.instance().setRemoteControlSink((userId, json) -> {
            if (forMe(userId)) {
                JSONObject event = JSON.parseObject(json);
                event.put("requestId", String.valueOf(REQUEST_IDS.incrementAndGet()));
                event.put("from", LoginCore.myJid() + "/qx_and_gbox");
                NativeCore.fire(REMOTE_CONTROL, event);
            }
        });
        NativeCore.on("ControlManager.JNIreqestRemoteControl", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject control = c.json(0).getJSONObject("control");
            if (control == null) {
                return c.fail(JMErrorCode.ERR_ARG, "no control");
            }
            String requestId = String.valueOf(REQUEST_IDS.incrementAndGet());
            if (!GBoxServer.instance().remoteControl(bare(me), control.getIntValue("type"), control.getIntValue("value"))) {
                return c.fail(JMErrorCode.JM_EREQUEST_REMOTE_SERVER_NOT_FOUND, "no box shows a call of " + bare(me));
            }
            return c.okValue(requestId);
        });
        // the answer of this client to a request it received: nothing controls this client here
        NativeCore.on("ControlManager.JNIresponseRemoteControl", c -> c.ok(new JSONObject()));
    }
}
