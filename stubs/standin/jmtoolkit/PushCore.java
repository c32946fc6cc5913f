// Stand-in for the messaging server's push strategy request (PrivacyManager.JNIsetPushStrategy,
// NewPackStrategy's JSON): an enabled strategy with gzbPush settings gets a push token for the
// signed-in user and that device (a new one when it asks for a refresh or has none yet), kept in
// the server's pushTokens and registered with the push server (standin.push.PushServerStandIn),
// which then accepts the push service's login with it; an update of the common settings alone
// (the badge) keeps the token; a disabled strategy (logout) loses it. The answer is
// NewSetPacketStrategyResponse's JSON with the device's token.
// A call to a user whose phone is not registered waits on the server (pendingCalls) while the push
// server wakes the phone with a call event (pushCall); the phone, registered again, asks the server
// to continue it (JSONRPCManager.JNIcallContinue) and the SIP server (shadow.voip) offers it.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

import java.io.IOException;
import java.util.UUID;

import standin.push.PushServerStandIn;

public final class PushCore {
    private PushCore() {
    }

    /** A call from caller waits for the user's phone; returns how many push connections got its event. */
    public static int pushCall(String userJid, String caller) throws IOException {
        String callId = NativeCore.server().newId("call-");
        NativeCore.server().pendingCalls.put(callId, caller);
        return PushServerStandIn.instance().callEvent(userJid, callId, caller);
    }

    static void register() {
        NativeCore.on("JSONRPCManager.JNIcallContinue", c -> {
            String caller = NativeCore.server().pendingCalls.remove(c.str(0));
            if (caller == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "");
            }
            shadow.voip.ShadowNativeSipPhone.ringIn(caller);
            return c.ok("");
        });
        NativeCore.on("PrivacyManager.JNIsetPushStrategy", c -> {
            ServerState s = NativeCore.server();
            String jid = LoginCore.myJid();
            if (jid == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "");
            }
            JSONObject strategy = c.json(0);
            String deviceId = strategy.getString("deviceId");
            JSONObject common = strategy.getJSONObject("common");
            JSONObject gzbPush = strategy.getJSONObject("gzbPush");
            String key = jid + "/" + deviceId;
            try {
                String token = s.pushTokens.get(key);
                boolean refresh = gzbPush != null && (token == null || gzbPush.getBooleanValue("refreshToken"));
                if (token != null && (refresh || common == null || !common.getBooleanValue("enabled"))) {
                    s.pushTokens.remove(key);
                    PushServerStandIn.instance().removePushToken(token);
                    token = null;
                }
                if (refresh && common != null && common.getBooleanValue("enabled")) {
                    token = UUID.randomUUID().toString();
                    s.pushTokens.put(key, token);
                    PushServerStandIn.instance().addPushToken(token, jid, deviceId);
                }
                JSONObject r = new JSONObject(true);
                r.put("timestamp", String.valueOf(s.now()));
                r.put("gzbPushToken", token);
                return c.ok(r);
            } catch (IOException e) {
                return c.fail(JMErrorCode.JM_EREQUEST_SERVICE_UNAVAILABLE, e.toString());
            }
        });
    }
}
