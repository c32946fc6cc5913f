// Stand-in for the native messaging core (libjmtoolkit, libjmconnector) and the server behind it.
// The Robolectric shadows in standin.jmtoolkit.shadow pass every JNI call here under the key
// "<JavaClass>.<JNImethod>". A handler registered for that key computes the answer from the call's
// arguments and the in-memory server (ServerState); replies go back through JMToolkit.onCallback
// with the callback id the Java side passed, and server events through JMToolkit.onReceiveEvent
// with the id a listener setter registered. Handlers live in one class per area (LoginCore,
// SystemCore, OrgCore, MessageCore, ChatRoomCore, UserGroupCore, JsonRpcCore, ConfCore, CtiCore, CallbackCore,
// CallListCore, PublicAccountCore, StatusCore, PrivacyCore, EmoticonCore, MiscCore, AdminCore); add a
// class or a handler there to extend it.
package standin.jmtoolkit;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMToolkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeCore {

    /** Computes one JNI call. Returns the native return value, or null for the type's default. */
    public interface Handler {
        Object handle(Call call);
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();

    /** Listener ids handed over by the JNIset...Listener / JNIregister...Listener calls, by key. */
    private static final Map<String, Integer> LISTENERS = new ConcurrentHashMap<>();

    /**
     * Requests whose answer is one list (key -> field of the answer). A request of this kind that
     * no handler computes is answered with that list empty: the server holds no such items.
     */
    private static final Map<String, String> EMPTY_LISTS = new ConcurrentHashMap<>();

    private static ServerState server;

    static {
        EMPTY_LISTS.put("CallListManager.JNIgetCallDetailsByUser", "records");
        EMPTY_LISTS.put("CallListManager.JNIgetCallRecords", "records");
        EMPTY_LISTS.put("ChatRoomManager.JNIgetAllChatRooms", "rooms");
        EMPTY_LISTS.put("ChatRoomManager.JNIgetChatroomUserInfo", "members");
        EMPTY_LISTS.put("ChatRoomManager.JNIgetOrgChatRooms", "rooms");
        EMPTY_LISTS.put("ConversationManager.JNIgetAllConversations", "convs");
        EMPTY_LISTS.put("EmoticonManager.JNIgetPackages", "packages");
        EMPTY_LISTS.put("FriendManager.JNIgetFriendApplies", "items");
        EMPTY_LISTS.put("FriendManager.JNIgetFriendList", "simpleVCards");
        EMPTY_LISTS.put("MiscDataManager.JNIgetContactsConfig", "values");
        EMPTY_LISTS.put("OrganizationManager.JNIgetDepartMembers", "members");
        EMPTY_LISTS.put("OrganizationManager.JNIgetDepartments", "departments");
        EMPTY_LISTS.put("OrganizationManager.JNIgetTenements", "tenements");
        EMPTY_LISTS.put("PrivacyManager.JNIgetAdjustUrls", "adjustUrls");
        EMPTY_LISTS.put("SearchManager.JNISearchNodeUser", "items");
        EMPTY_LISTS.put("SearchManager.JNISearchRelationUser", "items");
        EMPTY_LISTS.put("SearchManager.JNIsearchContacts", "items");
        EMPTY_LISTS.put("SearchManager.JNIsearchMessges", "items");
        EMPTY_LISTS.put("UserGroupManager.JNIgetAllUserGroups", "groups");
        EMPTY_LISTS.put("UserGroupManager.JNIgetUserGroupByTenementId", "groups");
        EMPTY_LISTS.put("UtilsManager.JNIgetConfigItems", "items");
        EMPTY_LISTS.put("WebAppManager.JNIgetWebAppExtList", "extList");
        // Shadow (apply/invite) notices are answered as a bare JSON array; this server keeps none.
        on("NoticeManager.JNIgetAllShadowNotices", c -> c.ok("[]"));
        on("NoticeManager.JNIgetShadowNoticesBySession", c -> c.ok("[]"));
        LoginCore.register();
        SystemCore.register();
        OrgCore.register();
        MessageCore.register();
        BacklogCore.register();
        ChatRoomCore.register();
        UserGroupCore.register();
        JsonRpcCore.register();
        ConfCore.register();
        IntercomCore.register();
        PeopleCore.register();
        PublicAccountCore.register();
        CtiCore.register();
        ControlCore.register();
        SearchCore.register();
        WebAppCore.register();
        NoticeCore.register();
        CallbackCore.register();
        CallListCore.register();
        PushCore.register();
        StatusCore.register();
        PrivacyCore.register();
        EmoticonCore.register();
        MiscCore.register();
        AdminCore.register();
    }

    private NativeCore() {
    }

    public static void on(String key, Handler handler) {
        HANDLERS.put(key, handler);
    }

    /** The handler registered under key (null if none), for a handler that extends another. */
    public static Handler handler(String key) {
        return HANDLERS.get(key);
    }

    /** The server this process talks to, created from the data file on first use. */
    public static synchronized ServerState server() {
        if (server == null) {
            server = ServerState.load();
        }
        return server;
    }

    /** A new server from the data file, as after a server restart: nothing sent before is kept. */
    public static synchronized void restartServer() {
        server = null;
    }

    // ---- entry points used by the shadows ----

    public static int callInt(String key, int callbackIndex, Object... args) {
        Object r = dispatch(key, callbackIndex, args);
        return r instanceof Number ? ((Number) r).intValue() : 0;
    }

    public static long callLong(String key, int callbackIndex, Object... args) {
        Object r = dispatch(key, callbackIndex, args);
        return r instanceof Number ? ((Number) r).longValue() : 0L;
    }

    public static double callDouble(String key, int callbackIndex, Object... args) {
        Object r = dispatch(key, callbackIndex, args);
        return r instanceof Number ? ((Number) r).doubleValue() : 0d;
    }

    public static boolean callBoolean(String key, int callbackIndex, Object... args) {
        Object r = dispatch(key, callbackIndex, args);
        return r instanceof Boolean && (Boolean) r;
    }

    public static String callString(String key, int callbackIndex, Object... args) {
        Object r = dispatch(key, callbackIndex, args);
        return r == null ? "" : r.toString();
    }

    public static void callVoid(String key, int callbackIndex, Object... args) {
        dispatch(key, callbackIndex, args);
    }

    private static synchronized Object dispatch(String key, int callbackIndex, Object[] args) {
        Call call = new Call(key, callbackIndex, args);
        String method = key.substring(key.indexOf('.') + 1);
        Handler handler = HANDLERS.get(key);
        if (handler != null) {
            return handler.handle(call);
        }
        // A listener setter: keep the id so events of this kind can reach the Java side.
        if (args.length == 1 && args[0] instanceof Integer
                && method.matches("JNI([sS]et|register)\\w*Listener")) {
            LISTENERS.put(key, (Integer) args[0]);
            return 0;
        }
        // A list request of a kind this server holds none of: that list, empty.
        if (EMPTY_LISTS.containsKey(key) && call.hasCallback()) {
            JSONObject empty = new JSONObject();
            empty.put(EMPTY_LISTS.get(key), new com.alibaba.fastjson.JSONArray());
            call.ok(empty);
            return null;
        }
        // A request this server does not know: an error naming it.
        System.out.println("unhandled JNI call: " + key);
        call.fail(JMErrorCode.REQUEST_ERR_FEATURE_NOT_IMPL, "unhandled JNI call: " + key);
        return null;
    }

    // ---- events ----

    /** The listener id registered under key (e.g. "MessageManager.JNIsetReceiveMessageListener"). */
    public static Integer listener(String key) {
        return LISTENERS.get(key);
    }

    public static void setListener(String key, int id) {
        LISTENERS.put(key, id);
    }

    /**
     * Fires a server event to the listener registered under key, as the native core does: after the
     * current call has returned, on the main thread.
     */
    public static void fire(final String key, final Object payload) {
        final String json = payload instanceof String ? (String) payload : JSON.toJSONString(payload);
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer id = LISTENERS.get(key);
                if (id != null) {
                    JMToolkit.onReceiveEvent(id, json);
                }
            }
        });
    }

    /** Runs work on the main thread after the current call, in order with fired events. */
    public static void later(Runnable work) {
        new android.os.Handler(Looper.getMainLooper()).post(work);
    }

    // ---- one JNI call ----

    public static final class Call {
        public final String key;
        private final int callbackIndex;
        private final Object[] args;

        Call(String key, int callbackIndex, Object[] args) {
            this.key = key;
            this.callbackIndex = callbackIndex;
            this.args = args;
        }

        public String str(int i) {
            Object v = args[i];
            return v == null ? null : v.toString();
        }

        public int integer(int i) {
            return ((Number) args[i]).intValue();
        }

        public long lng(int i) {
            return ((Number) args[i]).longValue();
        }

        public double dbl(int i) {
            return ((Number) args[i]).doubleValue();
        }

        public boolean bool(int i) {
            return (Boolean) args[i];
        }

        /** Argument i parsed as a JSON object (an empty one for null or empty text). */
        public JSONObject json(int i) {
            String s = str(i);
            return s == null || s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
        }

        public boolean hasCallback() {
            return callbackIndex >= 0 && callbackIndex < args.length && args[callbackIndex] instanceof Integer;
        }

        public int callbackId() {
            return hasCallback() ? (Integer) args[callbackIndex] : -1;
        }

        /** Answers the request with code OK and content (a String is sent as it is). */
        public int ok(Object content) {
            reply(JMErrorCode.OK, "", content);
            return 0;
        }

        /** Answers the request with a value wrapped as {"value": ...}, the StringResult form. */
        public int okValue(Object value) {
            JSONObject o = new JSONObject();
            o.put("value", value == null ? null : value.toString());
            return ok(o);
        }

        public int fail(JMErrorCode code, String message) {
            reply(code, message, "");
            return code.getValue();
        }

        private void reply(JMErrorCode code, String message, Object content) {
            if (!hasCallback()) {
                return;
            }
            JSONObject result = new JSONObject(true);
            result.put("code", code.getValue());
            result.put("message", message);
            String data = content instanceof String ? (String) content : JSON.toJSONString(content);
            JMToolkit.onCallback(callbackId(), result.toJSONString(), data);
        }
    }
}
