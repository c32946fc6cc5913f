// Stand-in for the native core's start and its login/connection layer (JMToolkit, JMConnector,
// LoginManager JNI methods). Keeps the client side of one signed-in account: the configured server
// address, the user's jid and the connection state. Connection results go to the listener that
// LoginManager registered, as {"code": <JMErrorCode value>, "message": ...}.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

public final class LoginCore {
    static final String CONNECTION = "LoginManager.JNIregisterConnectionListener";

    private static JSONObject config = new JSONObject();
    private static String serverHost;
    private static String myJid;
    private static boolean connected;
    private static boolean loggedInBefore;
    /** Whether the core is to reconnect by itself after the connection drops. */
    private static boolean autoReconnect;
    private static int keepAlivePeriod;

    private LoginCore() {
    }

    /** The jid of the signed-in user, or null before a successful login. */
    public static String myJid() {
        return myJid;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static JSONObject config() {
        return config;
    }

    static void register() {
        NativeCore.on("JMToolkit.JNIinitialize", c -> {
            config = c.json(0);
            connected = false;
            loggedInBefore = false;
            myJid = null;
            return null;
        });
        NativeCore.on("JMToolkit.JNIshutdown", c -> {
            connected = false;
            return null;
        });
        NativeCore.on("JMConnector.nativeInitialize", c -> 0);

        NativeCore.on("LoginManager.JNIsetConfig", c -> {
            JSONObject login = c.json(0).getJSONObject("login");
            if (login != null && login.getString("inner.addr") != null) {
                serverHost = login.getString("inner.addr");
            }
            return null;
        });
        NativeCore.on("LoginManager.JNIsetServerAddress", c -> {
            // The inner address is tried first, then the outer one.
            serverHost = reachable(c.str(0)) ? c.str(0) : c.str(2);
            return 0;
        });
        NativeCore.on("LoginManager.JNIsetDestServerAddress", c -> {
            serverHost = reachable(c.str(0)) ? c.str(0) : c.str(2);
            return 0;
        });
        NativeCore.on("LoginManager.JNIsetAutoReconnect", c -> autoReconnect = c.bool(0));
        // The keep-alive period (0 when stopped); the connection to this server never idles out.
        NativeCore.on("LoginManager.JNIstartKeepAlive", c -> {
            keepAlivePeriod = c.integer(1);
            return 0;
        });
        NativeCore.on("LoginManager.JNIstopKeepAlive", c -> {
            keepAlivePeriod = 0;
            return 0;
        });
        NativeCore.on("LoginManager.JNIisLoginSuccess", c -> connected);
        NativeCore.on("LoginManager.JNIisLoggedInBefore", c -> loggedInBefore);
        NativeCore.on("LoginManager.JNIlogin", c -> login(c.str(0), c.str(1)));
        NativeCore.on("LoginManager.JNIssoLogin", c -> {
            // The server's sign-on service issued the tickets of the data file's "ssoTickets"
            // ({ticket, account}); a good one signs its user in once, any other is refused.
            ServerState s = NativeCore.server();
            com.alibaba.fastjson.JSONArray tickets = s.data.getJSONArray("ssoTickets");
            for (int i = 0; tickets != null && i < tickets.size(); i++) {
                if (tickets.getJSONObject(i).getString("ticket").equals(c.str(0))) {
                    JSONObject user = s.findUser(tickets.getJSONObject(i).getString("account"));
                    if (!reachable(serverHost) || user == null) {
                        break;
                    }
                    tickets.remove(i);
                    return login(user.getString("account"), user.getString("password"));
                }
            }
            connected = false;
            connection(JMErrorCode.NETWORK_ERR_AUTH, "invalid ticket");
            return 0;
        });
        NativeCore.on("LoginManager.JNIlogout", c -> {
            connected = false;
            loggedInBefore = false;
            myJid = null;
            connection(JMErrorCode.LOGIN_LOGOUT_SUCCESS, "");
            return 0;
        });
        NativeCore.on("LoginManager.JNIdisconnect", c -> {
            connected = false;
            connection(JMErrorCode.NETWORK_DISCONNECT_BY_USER, "");
            return 0;
        });
        NativeCore.on("LoginManager.JNIreconnect", c -> {
            if (myJid == null) {
                return JMErrorCode.LOGIN_ERR_STATE.getValue();
            }
            connected = true;
            connection(JMErrorCode.LOGIN_SUCCESS, "");
            return 0;
        });
        NativeCore.on("LoginManager.JNItestConnection", c -> connected ? 0 : JMErrorCode.NETWORK_ERR.getValue());
    }

    /** Whether a server answers at the address the client was given last. */
    static boolean serverReachable() {
        return reachable(serverHost);
    }

    /** Only this machine's server can be reached; the stand-in opens no sockets. */
    private static boolean reachable(String host) {
        ServerState s = NativeCore.server();
        return host != null && (host.equals(s.host) || host.equals("localhost"));
    }

    private static int login(String account, String password) {
        ServerState s = NativeCore.server();
        if (!reachable(serverHost)) {
            connected = false;
            connection(JMErrorCode.NETWORK_ERR, "server unreachable: " + serverHost);
            return 0;
        }
        JSONObject user = s.findUser(account);
        if (user == null || password == null || !password.equals(user.getString("password"))) {
            connected = false;
            connection(JMErrorCode.NETWORK_ERR_AUTH, "wrong account or password");
            return 0;
        }
        myJid = s.userJid(user.getString("account"));
        connected = true;
        loggedInBefore = true;
        connection(JMErrorCode.LOGIN_SUCCESS, "");
        // After signing in the core has loaded the organisation and synchronised conversations.
        JSONObject state = new JSONObject();
        state.put("state", OrgCore.LOADED);
        NativeCore.fire(OrgCore.LOAD_STATE, state);
        MessageCore.fireConversations(myJid, s.conversationsOf(myJid).values());
        NoticeCore.deliverPending(myJid);
        return 0;
    }

    static void connection(JMErrorCode code, String message) {
        JSONObject event = new JSONObject(true);
        event.put("code", code.getValue());
        event.put("message", message);
        event.put("messageEN", message);
        event.put("messageTW", message);
        NativeCore.fire(CONNECTION, event);
    }
}
