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

/** A3 password login, A4 mobile + SMS-code login, A6 log out, I1 the session keeper, through the login screen and the core. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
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
    public void a3_passwordLoginOpensMain() {
        LoginPasswordActivity a = loginScreen("alice", "alice123");
        next(a, MainActivity.class);
        assertEquals("alice", LocalConfigs.getUserAccount(a));
        assertTrue(LocalConfigs.isAutoLogin(a));
        assertTrue(JMToolkit.instance().getSystemManager().getMyJid().startsWith("alice@"));
    }

    @Test
    public void a3_wrongPasswordShowsTheErrorAndStays() {
        LoginPasswordActivity a = loginScreen("alice", "wrong");
        assertEquals("wrong account or password", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals(1, LocalConfigs.getErrorPasswordCounter(a));
    }

    @Test
    public void a4_mobileLoginAsksTheServerForACode() {
        LoginPasswordActivity a = open(LoginPasswordActivity.class);
        tap(a, R.id.text_switch_fragment);
        androidx.fragment.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("verify_auth_code");
        assertTrue(f instanceof com.jm.gzb.account.ui.fragment.VerifyAuthCodeFragment && f.isVisible());

        type(a, R.id.edit_account, "138000x");
        type(a, R.id.edit_auth_code, "123456");
        tap(a, R.id.btn_login);
        assertEquals(a.getString(R.string.mobile_login_not_null_tip), String.valueOf(ShadowToast.getTextOfLatestToast()));

        // alice's phone: the request goes to the server, whose answer the screen shows
        ShadowToast.reset();
        type(a, R.id.edit_account, "13800000001");
        tap(a, R.id.text_get_auth_code);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void i1_sessionKeeperFollowsTheConnection() {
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
    public void a6_logoutReturnsToLogin() {
        LocalConfigs.saveUserPassword(app(), "alice123");
        login("alice", "alice123");
        MainActivity main = open(MainActivity.class);
        BackgroundPresenter.instance().doLogout();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertFalse(JMToolkit.instance().getLoginManager().isConnected());
        assertFalse(LocalConfigs.isAutoLogin(app()));
        assertEquals("", LocalConfigs.getUserPassword(app()));
        assertEquals(LoginPasswordActivity.class.getName(),
                Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
