// Stand-in for the native JSONRPCManager's requests to the directory service: a corp code resolves
// to this server's address (the data file's "corpCode" and "server"; GetDomainResponse's JSON),
// the push node is the data file's "pushServer" (GetNodeServerResponse's JSON), and the general
// configuration request succeeds. SMS auth codes are not sent by this server: applying for one is
// refused.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

public final class JsonRpcCore {
    private JsonRpcCore() {
    }

    static void register() {
        NativeCore.on("JSONRPCManager.JNIgetServerInfo", c -> {
            ServerState s = NativeCore.server();
            if (!s.data.getString("corpCode").equalsIgnoreCase(c.str(0) == null ? "" : c.str(0).trim())) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "");
            }
            JSONObject t = s.tenements.getJSONObject(0);
            JSONObject r = new JSONObject(true);
            r.put("corpName", t.getString("name"));
            r.put("innerIp", s.host);
            r.put("innerPort", s.port);
            r.put("outerIp", s.host);
            r.put("outerPort", s.port);
            return c.ok(r);
        });
        NativeCore.on("JSONRPCManager.JNIgetGeneralConfig", c -> c.ok(""));
        NativeCore.on("JSONRPCManager.JNIgetNodeServer", c -> {
            JSONObject push = NativeCore.server().data.getJSONObject("pushServer");
            JSONObject r = new JSONObject(true);
            r.put("innerHost", push.getString("host"));
            r.put("innerPort", push.getIntValue("port"));
            r.put("outerHost", push.getString("host"));
            r.put("outerPort", push.getIntValue("port"));
            return c.ok(r);
        });
        NativeCore.on("JSONRPCManager.JNIapplyAuthCode",
                c -> c.fail(JMErrorCode.RPC_SMS_UNAVAILABLE, ""));
    }
}
