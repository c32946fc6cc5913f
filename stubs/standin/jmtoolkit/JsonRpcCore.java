// Stand-in for the native JSONRPCManager's requests to the directory service: a corp code resolves
// to this server's address (the data file's "corpCode" and "server"; GetDomainResponse's JSON),
// the push node is the data file's "pushServer" (GetNodeServerResponse's JSON), and the general
// configuration request succeeds where the client's server address is this server's. Mobile
// login: a user is found by mobile number (searchUser, an unknown number is USER_NOT_FOUND);
// applying for an auth code makes a new random six-digit code for that number (login,
// registration and binding a new number all ask for one), which the
// server's SMS gateway stand-in "sends": it goes into the server's outbox and is printed as
// "SMS to <mobile>: <code>" for the person at the phone. verifyAuthCode checks it, and
// getLoginInfoByAuthCode, given the code of a user's mobile, uses it up and answers the account's
// password. registerUser, given a number's valid code, makes a new user whose account is that
// number (name and note as given, no department, a new random password) so he can log in; a
// number that already has a user is USER_IS_EXISTED. The request names no chat room: an invite's
// group is joined through its join page after the login.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

import java.security.SecureRandom;

public final class JsonRpcCore {
    private static final SecureRandom RANDOM = new SecureRandom();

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
        // Answered by the server at the address the client was given; where none answers, the
        // request fails as a login there does.
        NativeCore.on("JSONRPCManager.JNIgetGeneralConfig", c -> LoginCore.serverReachable() ? c.ok("")
                : c.fail(JMErrorCode.NETWORK_ERR, "server unreachable"));
        NativeCore.on("JSONRPCManager.JNIgetNodeServer", c -> {
            JSONObject push = NativeCore.server().data.getJSONObject("pushServer");
            JSONObject r = new JSONObject(true);
            r.put("innerHost", push.getString("host"));
            r.put("innerPort", push.getIntValue("port"));
            r.put("outerHost", push.getString("host"));
            r.put("outerPort", push.getIntValue("port"));
            return c.ok(r);
        });
        // One node serves every number: there is nothing to switch to.
        NativeCore.on("JSONRPCManager.JNIrefreshNodeServer", c -> c.ok(""));
        NativeCore.on("JSONRPCManager.JNIsearchUser", c -> {
            ServerState s = NativeCore.server();
            JSONObject user = s.findUser(c.json(0).getString("key"));
            if (user == null) {
                return c.fail(JMErrorCode.RPC_USER_NOT_FOUND, "");
            }
            JSONObject r = new JSONObject();
            r.put("jid", s.userJid(user.getString("account")));
            return c.ok(r);
        });
        NativeCore.on("JSONRPCManager.JNIapplyAuthCode", c -> {
            ServerState s = NativeCore.server();
            String mobile = c.json(0).getString("phone");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.authCodes.put(mobile, code);
            JSONObject sms = new JSONObject(true);
            sms.put("to", mobile);
            sms.put("text", code);
            sms.put("time", s.now());
            s.smsOutbox.add(sms);
            System.out.println("SMS to " + mobile + ": " + code);
            return c.ok("");
        });
        NativeCore.on("JSONRPCManager.JNIverifyAuthCode", c -> {
            JSONObject p = c.json(0);
            if (!codeMatches(p.getString("phone"), p.getString("authCode"))) {
                return c.fail(JMErrorCode.RPC_AUTH_CODE_NOT_FOUND, "");
            }
            return c.ok("");
        });
        NativeCore.on("JSONRPCManager.JNIregisterUser", c -> {
            ServerState s = NativeCore.server();
            JSONObject p = c.json(0);
            String mobile = p.getString("phone");
            if (!codeMatches(mobile, p.getString("authCode"))) {
                return c.fail(JMErrorCode.RPC_AUTH_CODE_NOT_FOUND, "");
            }
            if (s.findUser(mobile) != null) {
                return c.fail(JMErrorCode.RPC_USER_IS_EXISTED, "");
            }
            JSONObject user = new JSONObject(true);
            user.put("account", mobile);
            user.put("password", Long.toHexString(RANDOM.nextLong()));
            user.put("name", p.getString("name"));
            user.put("mobile", mobile);
            user.put("signature", p.getString("note"));
            user.put("orgs", new com.alibaba.fastjson.JSONArray());
            s.users.put(mobile, user);
            return c.ok("");
        });
        NativeCore.on("JSONRPCManager.JNIgetLoginInfoByAuthCode", c -> {
            ServerState s = NativeCore.server();
            JSONObject p = c.json(0);
            String mobile = p.getString("phone");
            if (!codeMatches(mobile, p.getString("authCode"))) {
                return c.fail(JMErrorCode.RPC_AUTH_CODE_NOT_FOUND, "");
            }
            JSONObject user = s.findUserByMobile(mobile);
            if (user == null) {
                return c.fail(JMErrorCode.RPC_USER_NOT_FOUND, "");
            }
            s.authCodes.remove(mobile);
            JSONObject r = new JSONObject();
            r.put("password", user.getString("password"));
            return c.ok(r);
        });
    }

    private static boolean codeMatches(String mobile, String code) {
        String sent = mobile == null ? null : NativeCore.server().authCodes.get(mobile);
        return sent != null && sent.equals(code);
    }
}
