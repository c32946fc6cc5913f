package com.jm.gzb.account;

import static com.jm.gzb.AppTestSupport.app;
import static com.jm.gzb.AppTestSupport.endSession;
import static com.jm.gzb.AppTestSupport.freshSessionKeeper;
import static com.jm.gzb.AppTestSupport.grantAndCorpInfo;
import static com.jm.gzb.AppTestSupport.login;
import static com.jm.gzb.AppTestSupport.next;
import static com.jm.gzb.AppTestSupport.open;
import static com.jm.gzb.AppTestSupport.tap;
import static com.jm.gzb.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.LoginPasswordActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.service.LocationService;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMToolkit;

import standin.jmtoolkit.NativeCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Password login, mobile + SMS-code login, log out, the session keeper, location reports, through the login screen and the core. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        NativeCore.restartServer();
        app().setStartFromUser();
        grantAndCorpInfo();
        freshSessionKeeper();
    }

    @After
    public void tearDown() {
        endSession();
    }

    private LoginPasswordActivity loginScreen(String account, String password) {
        LoginPasswordActivity a = open(LoginPasswordActivity.class);
        type(a, R.id.edit_account, account);
        type(a, R.id.edit_auth_code, password);
        tap(a, R.id.btn_login);
        return a;
    }

    @Test
    public void passwordLoginOpensMain() {
        LoginPasswordActivity a = loginScreen("alice", "alice123");
        next(a, MainActivity.class);
        assertEquals("alice", LocalConfigs.getUserAccount(a));
        assertTrue(LocalConfigs.isAutoLogin(a));
        assertTrue(JMToolkit.instance().getSystemManager().getMyJid().startsWith("alice@"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginPasswordActivity a = loginScreen("alice", "wrong");
        assertEquals("wrong account or password", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals(1, LocalConfigs.getErrorPasswordCounter(a));
        // the password stays hidden, and one failure asks for no picture code yet
        assertTrue(((android.widget.TextView) a.findViewById(R.id.edit_auth_code)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod);
        assertEquals(android.view.View.GONE, a.findViewById(R.id.edit_verify_code).getVisibility());
    }

    /** The login screen switched to mobile login, with a number typed and a code asked for. */
    private LoginPasswordActivity askCode(String mobile) {
        LoginPasswordActivity a = open(LoginPasswordActivity.class);
        tap(a, R.id.text_switch_fragment);
        type(a, R.id.edit_account, mobile);
        tap(a, R.id.text_get_auth_code);
        return a;
    }

    @Test
    public void mobileLoginWithTheTextedCodeOpensMain() {
        LoginPasswordActivity a = askCode("13800000001");
        assertEquals(a.getString(R.string.info_code_send_your_mobile), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // the code the server's SMS gateway sent to alice's phone, as she reads and types it
        com.alibaba.fastjson.JSONObject sms = NativeCore.server().smsOutbox.get(0);
        assertEquals("13800000001", sms.getString("to"));
        type(a, R.id.edit_auth_code, sms.getString("text"));
        tap(a, R.id.btn_login);
        next(a, MainActivity.class);
        assertTrue(JMToolkit.instance().getSystemManager().getMyJid().startsWith("alice@"));
        assertFalse(LocalConfigs.isLoginByPasswordLastTime(a));
        assertTrue(NativeCore.server().authCodes.isEmpty());
    }

    @Test
    public void unknownNumberAndWrongCodeAreRefused() {
        LoginPasswordActivity unregistered = askCode("13900000009");
        assertEquals(unregistered.getString(R.string.mobile_login_unregistered_tip), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(NativeCore.server().smsOutbox.isEmpty());
        type(unregistered, R.id.edit_account, "138000x");
        type(unregistered, R.id.edit_auth_code, "123456");
        tap(unregistered, R.id.btn_login);
        assertEquals(unregistered.getString(R.string.mobile_login_not_null_tip), String.valueOf(ShadowToast.getTextOfLatestToast()));

        LoginPasswordActivity registered = askCode("13800000001");
        String code = NativeCore.server().authCodes.get("13800000001");
        type(registered, R.id.edit_auth_code, code.equals("000000") ? "000001" : "000000");
        tap(registered, R.id.btn_login);
        assertEquals(registered.getString(R.string.forget_password_error_expired) + "(503)", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(registered).getNextStartedActivity());
        assertFalse(JMToolkit.instance().getLoginManager().isConnected());
    }

    @Test
    public void sessionKeeperFollowsTheConnection() {
        login("alice", "alice123");
        assertTrue(BackgroundPresenter.instance().isLogin());
        assertTrue(LocalConfigs.isAutoLogin(app()));
        // after signing in the keeper starts the push connection
        android.content.Intent push;
        do {
            push = Shadows.shadowOf(app()).getNextStartedService();
        } while (push != null && !com.jm.pushtoolkit.PushService.class.getName().equals(push.getComponent().getClassName()));
        assertEquals("start", push.getStringExtra("command"));

        // another client took the account: the keeper signs out locally and shows the login
        com.alibaba.fastjson.JSONObject conflict = new com.alibaba.fastjson.JSONObject();
        conflict.put("code", JMErrorCode.NETWORK_ERR_CONFLICT.getValue());
        conflict.put("message", "");
        NativeCore.fire("LoginManager.JNIregisterConnectionListener", conflict);
        ShadowLooper.idleMainLooper();
        assertFalse(LocalConfigs.isAutoLogin(app()));
        assertEquals("", LocalConfigs.getUserPassword(app()));
        assertEquals(LoginPasswordActivity.class.getName(),
                Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWebAppsLocationSubscriptionGetsTheDevicesFix() {
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8f);
        fix.setTime(1000L);
        Shadows.shadowOf((android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        login("alice", "alice123");

        // after login a web app subscribes to alice's location: the keeper starts the reporter
        standin.jmtoolkit.CallbackCore.subscribe("alice", "visits", "location", "{\"interval\":60000}");
        ShadowLooper.idleMainLooper();
        android.content.Intent start;
        do {
            start = Shadows.shadowOf(app()).getNextStartedService();
        } while (start != null && !LocationService.class.getName().equals(start.getComponent().getClassName()));
        org.robolectric.android.controller.ServiceController<LocationService> service =
                org.robolectric.Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        service.destroy();

        com.alibaba.fastjson.JSONObject report = NativeCore.server().callbackReports.get(0);
        assertTrue(report.getString("from").startsWith("alice@"));
        assertEquals("location", report.getString("name"));
        assertEquals("visits", report.getString("appId"));
        com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSON.parseObject(report.getString("data"));
        assertEquals(31.2304, data.getDoubleValue("latitude"), 1e-9);
        assertEquals(121.4737, data.getDoubleValue("longitude"), 1e-9);
        assertEquals(1000L, data.getLongValue("time"));
    }

    @Test
    public void logoutReturnsToLogin() throws InterruptedException {
        LocalConfigs.saveUserPassword(app(), "alice123");
        login("alice", "alice123");
        MainActivity main = open(MainActivity.class);
        // Me -> message management -> Sign out -> OK (the rows are made on a worker thread)
        com.jm.gzb.settings.ui.activity.MessageRecordCleanActivity clean = open(com.jm.gzb.settings.ui.activity.MessageRecordCleanActivity.class);
        android.view.View row = null;
        android.view.View decor = clean.getWindow().getDecorView();
        for (int i = 0; i < 200 && row == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
            decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            row = clean.findViewById(R.id.sign_out);
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertFalse(JMToolkit.instance().getLoginManager().isConnected());
        assertFalse(LocalConfigs.isAutoLogin(app()));
        assertEquals("", LocalConfigs.getUserPassword(app()));
        assertEquals(LoginPasswordActivity.class.getName(),
                Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
