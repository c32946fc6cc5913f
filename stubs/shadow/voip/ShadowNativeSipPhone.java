// Stand-in for the SIP engine (libntxsip.so) behind com.jm.voiptoolkit.NativeSipPhone: Robolectric
// shadows of its JNI methods. Accounts and calls are kept in memory and every step is reported
// back through NativeSipPhone's static callbacks, posted on the main looper as the engine's
// thread would deliver them.
//
// Registration: the server's SIP users are those given to setServerUser (the messaging server hands
// out the SIP credentials of its users); a user it knows registers (200, 3600 s) only with its
// password, and otherwise gets 403. A user it was not told about registers with any non-empty
// password. A call goes out to a registered account's number and the number decides what
// the far side does: ending in 486 it rings and refuses (busy), in 480 it is unavailable, in 408 it
// rings until the request times out, in 487 it rings until the caller cancels; any other number
// rings and answers; a call to a number the server serves as a YJHS trunk (setYjhsTrunk) connects
// with the call centre's extension info (call serial, CDR id, calltypetag=CT_TAG_YJHS). The sound device is set up (on_setup_audio) when a call connects and given
// back (on_teardown_audio) when the last call ends. Calls can be answered, refused, held, unheld, sent DTMF, muted (transmit
// level 0) and hung up. ringIn() makes an incoming call as the server would (with the server's
// extension info, such as a conference calling its member in); hangUpFrom() is the far side
// hanging up. listenAsSbc() opens
// the SBC's port on 127.0.0.1, which the app probes over TCP before it registers; sbcPort() gives
// the open one (the messaging server's stand-in, CtiCore, hands it out in the SIP config).
// A call to a number that a service of the messaging server's stand-in answers (addService: an
// intercom's dial-in) tells that service when it connects (the service's answer carries the call's
// serial number) and when the caller hangs up.
package shadow.voip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.jm.voiptoolkit.NativeSipPhone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@Implements(NativeSipPhone.class)
public class ShadowNativeSipPhone {

    /** Milliseconds between the steps the far side takes. */
    public static final long RING_DELAY_MS = 100;
    public static final long ANSWER_DELAY_MS = 300;
    public static final long TIMEOUT_DELAY_MS = 3000;

    /** Pjsua-like call states reported by JNI_GetCallState. */
    public static final int STATE_NULL = 0, STATE_CALLING = 1, STATE_INCOMING = 2, STATE_EARLY = 3,
            STATE_CONNECTING = 4, STATE_CONFIRMED = 5, STATE_DISCONNECTED = 6;

    public static class Account {
        public final int id;
        public String registrar;
        public final String user;
        public final String password;
        public int statusCode;
        public boolean registered;

        Account(int id, String registrar, String user, String password) {
            this.id = id;
            this.registrar = registrar;
            this.user = user;
            this.password = password;
        }
    }

    public static class Call {
        public final int cid;
        public final int accId;
        public final String remote;
        public final String local;
        public final boolean incoming;
        public int state;
        public boolean held;
        public int holdReason = -1;
        public final StringBuilder dtmf = new StringBuilder();
        public String header;
        /** extension info the server gives when the call connects, or null */
        public String ext;

        Call(int cid, int accId, String remote, String local, boolean incoming) {
            this.cid = cid;
            this.accId = accId;
            this.remote = remote;
            this.local = local;
            this.incoming = incoming;
        }
    }

    private static final Map<String, String> sServerUsers = new LinkedHashMap<>();
    private static final java.util.Set<String> sYjhsTrunks = new java.util.HashSet<>();
    private static final Map<Integer, Account> sAccounts = new LinkedHashMap<>();
    private static final Map<Integer, Call> sCalls = new LinkedHashMap<>();
    private static boolean sInited;
    private static int sNextAcc;
    private static int sNextCid;
    private static int sLastCallStatus;
    private static float sTxLevel = 1f;
    private static float sRxLevel = 1f;
    private static String sSbc;
    private static String sUaName;

    private static final Map<Integer, java.net.ServerSocket> sSbcSockets = new LinkedHashMap<>();

    /** The server's side of a number that a service answers (an intercom's dial-in). */
    public interface Service {
        /**
         * A call from the caller's account to the number has connected; returns the extension the
         * server sends with its answer ("cid=<call serial>"), or null if it is not this service's.
         */
        String connected(String caller, String number);

        /** That call has ended. */
        void ended(String caller, String number);
    }

    private static final java.util.List<Service> sServices = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The messaging server's stand-in hands in the services behind its numbers (kept across reset). */
    public static void addService(Service service) {
        sServices.add(service);
    }

    /**
     * Accepts (and closes) TCP connections on 127.0.0.1:port as the SBC would; 0 picks a free
     * port. Returns the port.
     */
    public static synchronized int listenAsSbc(int port) throws java.io.IOException {
        final java.net.ServerSocket server = new java.net.ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        server.accept().close();
                    } catch (java.io.IOException e) {
                        return;
                    }
                }
            }
        }, "sbc-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
        sSbcSockets.put(server.getLocalPort(), server);
        return server.getLocalPort();
    }

    /** The port of an SBC that is listening, opening one on a free port if none is. */
    public static synchronized int sbcPort() throws java.io.IOException {
        for (java.net.ServerSocket s : sSbcSockets.values()) {
            if (!s.isClosed()) {
                return s.getLocalPort();
            }
        }
        return listenAsSbc(0);
    }

    /**
     * An SBC probe the app started in an earlier test waits on that test's main looper, which
     * Robolectric has emptied, and would hold the app's probe queue (a process-wide singleton) for
     * good: the app gets a fresh queue, as a new process would have. Tests call it between runs.
     */
    public static void forgetSbcProbes() {
        try {
            java.lang.reflect.Field f = com.jm.voiptoolkit.sbc.SBCDetectManager.class.getDeclaredField("sDetectManager");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forgets every account and call, closes the SBC ports and the app's waiting SBC probes; tests
     * call it between runs.
     */
    public static synchronized void reset() {
        forgetSbcProbes();
        for (java.net.ServerSocket s : sSbcSockets.values()) {
            try {
                s.close();
            } catch (java.io.IOException ignored) {
            }
        }
        sSbcSockets.clear();
        sServerUsers.clear();
        sYjhsTrunks.clear();
        sAccounts.clear();
        sCalls.clear();
        sInited = false;
        sNextAcc = 0;
        sNextCid = 0;
        sLastCallStatus = 0;
        sTxLevel = 1f;
        sRxLevel = 1f;
        sSbc = null;
        sUaName = null;
    }

    /** The SIP server knows this user with this password. */
    public static synchronized void setServerUser(String user, String password) {
        sServerUsers.put(user, password);
    }

    /** The server serves this number as a YJHS trunk. */
    public static synchronized void setYjhsTrunk(String number) {
        sYjhsTrunks.add(number);
    }

    public static synchronized Call getCall(int cid) {
        return sCalls.get(cid);
    }

    public static synchronized Account getAccount(int accId) {
        return sAccounts.get(accId);
    }

    public static synchronized float getTxLevel() {
        return sTxLevel;
    }

    public static synchronized String getSbc() {
        return sSbc;
    }

    /** The server offers a call from the given number to the first registered account. */
    public static synchronized int ringIn(String from) {
        return ringIn(from, null);
    }

    /**
     * The same with the server's extension info (a conference calling its member in: "meet=<serial
     * number>"); a service behind that number hears when the call is answered and when it ends.
     */
    public static synchronized int ringIn(String from, String ext) {
        for (Account acc : sAccounts.values()) {
            if (acc.registered) {
                int cid = sNextCid++;
                Call call = new Call(cid, acc.id, from, acc.user, true);
                call.state = STATE_INCOMING;
                call.ext = ext;
                sCalls.put(cid, call);
                if (ext == null) {
                    fire("onIncomingCall", cid);
                } else {
                    fire("onIncomingCallWithExt", cid, ext);
                }
                return cid;
            }
        }
        return -1;
    }

    /** The far side (the number's server) ends its calls with this account. */
    public static synchronized void hangUpFrom(String number) {
        for (Call call : new java.util.ArrayList<>(sCalls.values())) {
            if (call.remote.equals(number)) {
                sCalls.remove(call.cid);
                call.state = STATE_DISCONNECTED;
                sLastCallStatus = 200;
                fire("onCallEnd", call.cid);
                postTeardownAudio();
            }
        }
    }

    // ---- callbacks into NativeSipPhone, on the main looper ----

    private static void fire(String name, Object... args) {
        fireDelayed(0, name, args);
    }

    private static void fireDelayed(long delay, final String name, final Object... args) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                invoke(name, args);
            }
        }, delay);
    }

    private static void invoke(String name, Object... args) {
        for (Method m : NativeSipPhone.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(null, args);
                    return;
                } catch (Exception e) {
                    throw new IllegalStateException("callback " + name + " failed", e);
                }
            }
        }
        throw new IllegalStateException("no callback " + name);
    }

    /** The sound device is given back once no call is left. */
    private static void teardownAudioIfIdle() {
        boolean idle;
        synchronized (ShadowNativeSipPhone.class) {
            idle = sCalls.isEmpty();
        }
        if (idle) {
            invoke("on_teardown_audio");
        }
    }

    private static void postTeardownAudio() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                teardownAudioIfIdle();
            }
        });
    }

    private static String number(String uri) {
        String s = uri;
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }

    private static String host(String registrar) {
        if (registrar == null) {
            return "";
        }
        String s = registrar.startsWith("sip:") ? registrar.substring(4) : registrar;
        int colon = s.indexOf(':');
        return colon >= 0 ? s.substring(0, colon) : s;
    }

    // ---- engine lifecycle ----

    @Implementation
    protected static void JNI_SetWriteLogFile(boolean writeLogFile) {
    }

    @Implementation
    protected boolean JNI_Init(Context context, String fname) {
        synchronized (ShadowNativeSipPhone.class) {
            sInited = true;
            return true;
        }
    }

    @Implementation
    protected void JNI_Destroy() {
        synchronized (ShadowNativeSipPhone.class) {
            sInited = false;
            sCalls.clear();
            sAccounts.clear();
        }
    }

    @Implementation
    protected boolean JNI_IsInited() {
        synchronized (ShadowNativeSipPhone.class) {
            return sInited;
        }
    }

    @Implementation
    protected void JNI_setUaName(String uaName) {
        sUaName = uaName;
    }

    @Implementation
    protected void JNI_EnableICE(boolean enableIce, boolean enableIceRtcp) {
    }

    @Implementation
    protected void JNI_SetCurrentServerVer(int mainVer, int subVer) {
    }

    @Implementation
    protected void JNI_setCanSendReInvite(int enable) {
    }

    @Implementation
    protected void JNI_setSendRebootEvent() {
    }

    @Implementation
    protected void JNI_setCloseCamYuvPath(String path) {
    }

    @Implementation
    protected void JNI_AddOutboundProxy(String proxy) {
    }

    @Implementation
    protected void JNI_RemoveAllOutboundProxy() {
    }

    @Implementation
    protected boolean JNI_SetSBC(int sbcType, String sbcServer, String destId) {
        synchronized (ShadowNativeSipPhone.class) {
            sSbc = sbcServer;
            return sbcServer != null && !sbcServer.isEmpty();
        }
    }

    // ---- accounts ----

    @Implementation
    protected int JNI_GetAccCount() {
        synchronized (ShadowNativeSipPhone.class) {
            return sAccounts.size();
        }
    }

    @Implementation
    protected int JNI_addAcc(String registrar, String user, String auth, String pwd) {
        synchronized (ShadowNativeSipPhone.class) {
            if (!sInited || user == null || user.isEmpty()) {
                return -1;
            }
            int id = sNextAcc++;
            sAccounts.put(id, new Account(id, registrar, user, pwd));
            return id;
        }
    }

    @Implementation
    protected int JNI_RegAcc(String registrar, String user, String auth, String pwd) {
        int id = JNI_addAcc(registrar, user, auth, pwd);
        if (id >= 0) {
            register(id, true);
        }
        return id;
    }

    private static synchronized void register(int accId, boolean doReg) {
        Account acc = sAccounts.get(accId);
        if (acc == null) {
            return;
        }
        if (!doReg) {
            acc.registered = false;
            acc.statusCode = 200;
            fire("onRegStateChanged", 200, 0);
        } else if (acc.password == null || acc.password.isEmpty()
                || (sServerUsers.containsKey(acc.user) && !sServerUsers.get(acc.user).equals(acc.password))) {
            acc.registered = false;
            acc.statusCode = 403;
            fire("onRegStateChanged", 403, 0);
        } else {
            acc.registered = true;
            acc.statusCode = 200;
            fire("onRegStateChanged", 200, 3600);
        }
    }

    @Implementation
    protected boolean JNI_ModifyAcc(int accIdx, String registrar) {
        synchronized (ShadowNativeSipPhone.class) {
            Account acc = sAccounts.get(accIdx);
            if (acc == null) {
                return false;
            }
            acc.registrar = registrar;
        }
        register(accIdx, true);
        return true;
    }

    @Implementation
    protected int JNI_SetRegistration(int accIdx, boolean doReg) {
        synchronized (ShadowNativeSipPhone.class) {
            if (!sAccounts.containsKey(accIdx)) {
                return -1;
            }
        }
        register(accIdx, doReg);
        return 0;
    }

    @Implementation
    protected int JNI_UnregAcc(int accIdx) {
        synchronized (ShadowNativeSipPhone.class) {
            Account acc = sAccounts.remove(accIdx);
            if (acc == null) {
                return -1;
            }
            if (acc.registered) {
                fire("onRegStateChanged", 200, 0);
            }
            return 0;
        }
    }

    @Implementation
    protected int JNI_SetUserId(int accIdx, String userId) {
        synchronized (ShadowNativeSipPhone.class) {
            return sAccounts.containsKey(accIdx) ? 0 : -1;
        }
    }

    @Implementation
    protected int JNI_GetAccStatusCode(int acc) {
        synchronized (ShadowNativeSipPhone.class) {
            Account a = sAccounts.get(acc);
            return a == null ? 0 : a.statusCode;
        }
    }

    @Implementation
    protected int JNI_GetLastCallStatusCode(int acc) {
        synchronized (ShadowNativeSipPhone.class) {
            return sLastCallStatus;
        }
    }

    // ---- calls ----

    @Implementation
    protected int JNI_MakeCall(int accIdx, String sipUrl) {
        return JNI_MakeCall2(accIdx, sipUrl, "", "");
    }

    @Implementation
    protected int JNI_MakeCall2(int accIdx, String sipUrl, String typeName, String extInfo) {
        synchronized (ShadowNativeSipPhone.class) {
            Account acc = sAccounts.get(accIdx);
            if (acc == null || !acc.registered || sipUrl == null || sipUrl.isEmpty()) {
                return -1;
            }
            int cid = sNextCid++;
            final String num = number(sipUrl);
            Call call = new Call(cid, accIdx, num, acc.user, false);
            call.state = STATE_CALLING;
            call.header = (typeName == null || typeName.isEmpty()) ? null : typeName + ": " + extInfo;
            if (sYjhsTrunks.contains(num)) {
                call.ext = "cid=" + cid + ",cdrid=cdr" + cid + ",calltypetag=CT_TAG_YJHS";
            }
            sCalls.put(cid, call);
            fire("onCallout", cid);
            if (num.endsWith("480")) {
                step(cid, RING_DELAY_MS, STATE_DISCONNECTED, 480, "onCalleeTemporarilyUnavailable");
                return cid;
            }
            step(cid, RING_DELAY_MS, STATE_EARLY, 180, "onCalleeRinging");
            if (num.endsWith("486")) {
                step(cid, ANSWER_DELAY_MS, STATE_DISCONNECTED, 486, "onCalleeRejected");
            } else if (num.endsWith("408")) {
                step(cid, TIMEOUT_DELAY_MS, STATE_DISCONNECTED, 408, "onCallerRequestTimeout");
            } else if (!num.endsWith("487")) {
                step(cid, ANSWER_DELAY_MS, STATE_CONFIRMED, 200, "onCallConnected");
            }
            return cid;
        }
    }

    /** The far side's next step, taken only if the call is still there and not yet over. */
    private static void step(final int cid, long delay, final int newState, final int status, final String callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Call call;
                String ext;
                synchronized (ShadowNativeSipPhone.class) {
                    call = sCalls.get(cid);
                    if (call == null || call.state == STATE_DISCONNECTED) {
                        return;
                    }
                    ext = newState == STATE_CONFIRMED ? call.ext : null;
                    call.state = newState;
                    sLastCallStatus = status;
                    if (newState == STATE_DISCONNECTED) {
                        sCalls.remove(cid);
                    }
                }
                if (newState == STATE_CONFIRMED) {
                    for (Service service : sServices) {
                        String e = service.connected(call.local, call.remote);
                        ext = e != null ? e : ext;
                    }
                    invoke("on_setup_audio", false);
                }
                if (ext != null) {
                    invoke("onCallConnectedWithExt", cid, ext);
                } else {
                    invoke(callback, cid);
                }
                if (newState == STATE_DISCONNECTED) {
                    teardownAudioIfIdle();
                }
            }
        }, delay);
    }

    @Implementation
    protected boolean JNI_AnswerCall(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            if (call == null || !call.incoming || call.state != STATE_INCOMING) {
                return false;
            }
            call.state = STATE_CONFIRMED;
            sLastCallStatus = 200;
            if (call.ext != null) {
                for (Service service : sServices) {
                    service.connected(call.local, call.remote);
                }
            }
            fire("on_setup_audio", false);
            fire("onCallConnected", cid);
            return true;
        }
    }

    @Implementation
    protected boolean JNI_RejectCall(int cid, int code) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.remove(cid);
            if (call == null) {
                return false;
            }
            call.state = STATE_DISCONNECTED;
            sLastCallStatus = 486;
            fire("onCallEnd", cid);
            postTeardownAudio();
            return true;
        }
    }

    @Implementation
    protected boolean JNI_HoldCall(int cid) {
        return JNI_HoldCallWithReason(cid, -1);
    }

    @Implementation
    protected boolean JNI_HoldCallWithReason(int cid, int reason) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            if (call == null || call.state != STATE_CONFIRMED || call.held) {
                return false;
            }
            call.held = true;
            call.holdReason = reason;
            fire("onHolding", cid);
            return true;
        }
    }

    @Implementation
    protected boolean JNI_UnholdCall(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            if (call == null || !call.held) {
                return false;
            }
            call.held = false;
            call.holdReason = -1;
            return true;
        }
    }

    @Implementation
    protected boolean JNI_HangupCall(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.remove(cid);
            if (call == null) {
                return false;
            }
            sLastCallStatus = call.state == STATE_CONFIRMED ? 200 : 487;
            if (call.state == STATE_CONFIRMED) {
                for (Service service : sServices) {
                    service.ended(call.local, call.remote);
                }
            }
            call.state = STATE_DISCONNECTED;
            fire("onCallEnd", cid);
            postTeardownAudio();
            return true;
        }
    }

    @Implementation
    protected boolean JNI_BlindXfer(int cid, String xferTo) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            if (call == null || call.state != STATE_CONFIRMED) {
                return false;
            }
            sCalls.remove(cid);
            fire("onCallEnd", cid);
            postTeardownAudio();
            return true;
        }
    }

    @Implementation
    protected boolean JNI_ConsultXfer(int from, int to) {
        synchronized (ShadowNativeSipPhone.class) {
            if (!sCalls.containsKey(from) || !sCalls.containsKey(to)) {
                return false;
            }
            sCalls.remove(from);
            fire("onCallEnd", from);
            postTeardownAudio();
            return true;
        }
    }

    @Implementation
    protected boolean JNI_SendDtmf(int cid, String digits) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            if (call == null || call.state != STATE_CONFIRMED || digits == null
                    || !digits.matches("[0-9*#A-D]+")) {
                return false;
            }
            call.dtmf.append(digits);
            return true;
        }
    }

    @Implementation
    protected boolean JNI_PlayFile(int cid, String wavFile) {
        synchronized (ShadowNativeSipPhone.class) {
            return sCalls.containsKey(cid) && new java.io.File(wavFile).isFile();
        }
    }

    @Implementation
    protected String JNI_GetLocalTel(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            if (call == null) {
                return "";
            }
            Account acc = sAccounts.get(call.accId);
            return "sip:" + call.local + "@" + host(acc == null ? null : acc.registrar);
        }
    }

    @Implementation
    protected String JNI_GetRemoteTel(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            if (call == null) {
                return "";
            }
            Account acc = sAccounts.get(call.accId);
            return "sip:" + call.remote + "@" + host(acc == null ? null : acc.registrar);
        }
    }

    @Implementation
    protected String JNI_GetPai(int cid) {
        return JNI_GetRemoteTel(cid);
    }

    /** Dialog of the call: Call-ID and both tags, made from the call's numbers and id. */
    @Implementation
    protected String JNI_GetCallInfo(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            if (call == null) {
                return "";
            }
            String caller = call.incoming ? call.remote : call.local;
            String callee = call.incoming ? call.local : call.remote;
            return String.format(Locale.US, "{\"callId\":\"%d-%s-%s\",\"fromTag\":\"%08x\",\"toTag\":\"%08x\"}",
                    cid, caller, callee, (caller + cid).hashCode(), (callee + cid).hashCode());
        }
    }

    @Implementation
    protected int JNI_GetCallState(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            return call == null ? STATE_NULL : call.state;
        }
    }

    @Implementation
    protected int JNI_GetCallRole(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            return call == null ? -1 : (call.incoming ? 1 : 0);
        }
    }

    @Implementation
    protected int JNI_GetInCallCount() {
        synchronized (ShadowNativeSipPhone.class) {
            return sCalls.size();
        }
    }

    @Implementation
    protected int JNI_ConfAdjustTxLevel(int slot, float level) {
        synchronized (ShadowNativeSipPhone.class) {
            sTxLevel = level;
            return 0;
        }
    }

    @Implementation
    protected int JNI_ConfAdjustRxLevel(int slot, float level) {
        synchronized (ShadowNativeSipPhone.class) {
            sRxLevel = level;
            return 0;
        }
    }

    /** 0 without a connected call; a connected call in memory has no loss, so quality 5. */
    @Implementation
    protected static int JNI_GetVoipNetQuality(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            Call call = sCalls.get(cid);
            return call != null && call.state == STATE_CONFIRMED ? 5 : 0;
        }
    }

    @Implementation
    protected static void JNI_GetVideoStatistics(NativeSipPhone.VideoStatistics in, NativeSipPhone.VideoStatistics out) {
    }

    @Implementation
    protected static void JNI_GetAudioPktsStatistics(NativeSipPhone.MediaPktsStatistics pkts) {
        pkts.setValues(0, 0, 0, 0, 0, 0);
    }

    @Implementation
    protected static String JNI_GetCallDump(int cid) {
        Call call = getCall(cid);
        return call == null ? "" : "call " + cid + " " + call.local + " -> " + call.remote + " state " + call.state;
    }

    @Implementation
    protected static void JNI_yuvToRgba(byte[] yuv, int width, int height, int[] rgba) {
        for (int i = 0; i < width * height && i < rgba.length; i++) {
            int y = yuv[i] & 0xff;
            rgba[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
    }

    @Implementation
    protected static void JNI_SdcardPath(String path) {
    }

    @Implementation
    protected static void JNI_pj_timer_fire(int timerId) {
    }

    @Implementation
    protected static void JNI_setVideoPayloadType(int payloadType) {
    }

    @Implementation
    protected static void JNI_setSendVideoParam(int payloadType, int profileLevelId, int level, int bitRateType,
                                                int bitRate, int fieldOfView, int bandwidth, int mpi, int height) {
    }

    // ---- video: the engine accepts surfaces only for calls it has ----

    private static boolean hasCall(int cid) {
        synchronized (ShadowNativeSipPhone.class) {
            return sCalls.containsKey(cid);
        }
    }

    @Implementation
    protected boolean JNI_ConfVideoConnect(int cid, boolean isConn) {
        return hasCall(cid);
    }

    @Implementation
    protected boolean JNI_SetVideoPreviewRenderer(int cid, Surface surface) {
        return hasCall(cid);
    }

    @Implementation
    protected boolean JNI_SetIncomingCallVideoRenderer(int cid, Surface surface) {
        return hasCall(cid);
    }

    @Implementation
    protected boolean JNI_LocalVideoSend(int cid, boolean on, Surface from) {
        return hasCall(cid);
    }

    @Implementation
    protected boolean JNI_RemoteVideoShow(int cid, int videoId, boolean on, Surface into) {
        return hasCall(cid);
    }

    @Implementation
    protected boolean JNI_RemoteSlidesShow(int cid, int videoId, boolean on, Surface into) {
        return hasCall(cid);
    }

    @Implementation
    protected boolean JNI_SwitchCamera(int frontCam) {
        return true;
    }

    @Implementation
    protected void JNI_reinitMediaChannel(int videoId, int mediaStreamType) {
    }
}
