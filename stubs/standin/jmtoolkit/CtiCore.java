// Stand-in for the native CtiManager's server side: the SIP settings the messaging server hands a
// signed-in user (SipConfig's JSON: sipAccount, password, authAccount, sipServer, sbcServer1 and
// its port). The SIP server behind it is the SIP engine's stand-in (shadow.voip.ShadowNativeSipPhone):
// the server's users with a SIP account are its users, with their SIP passwords from
// server-data.json, its YJHS trunk numbers are the data file's yjhsTrunks, and its SBC listens on this machine's server host at the port it has open.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

import shadow.voip.ShadowNativeSipPhone;

public final class CtiCore {

    private CtiCore() {
    }

    static void register() {
        NativeCore.on("CtiManager.JNIgetPrivacySipConfig", c -> {
            ServerState s = NativeCore.server();
            JSONObject me = s.findUser(LoginCore.myJid());
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            String account = me.getString("sipAccount");
            if (account == null || account.isEmpty()) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no SIP account");
            }
            int port;
            try {
                port = sipServerPort(s);
            } catch (java.io.IOException e) {
                return c.fail(JMErrorCode.ERR_SERVER, "SIP server not reachable: " + e.getMessage());
            }
            JSONObject config = new JSONObject(true);
            config.put("sipAccount", account);
            config.put("password", me.getString("sipPassword"));
            config.put("authAccount", account);
            config.put("sipServer", s.host);
            config.put("sbcServer1", s.host);
            config.put("sbcServer1TlsPort", port);
            return c.ok(config);
        });
    }

    /**
     * Gives the SIP server the users that have a SIP account and password and the YJHS trunk
     * numbers; returns its SBC's port.
     */
    private static int sipServerPort(ServerState s) throws java.io.IOException {
        for (JSONObject u : s.users.values()) {
            String account = u.getString("sipAccount");
            String password = u.getString("sipPassword");
            if (account != null && !account.isEmpty() && password != null) {
                ShadowNativeSipPhone.setServerUser(account, password);
            }
        }
        com.alibaba.fastjson.JSONArray trunks = s.data.getJSONArray("yjhsTrunks");
        for (int i = 0; trunks != null && i < trunks.size(); i++) {
            ShadowNativeSipPhone.setYjhsTrunk(trunks.getString(i));
        }
        return ShadowNativeSipPhone.sbcPort();
    }
}
