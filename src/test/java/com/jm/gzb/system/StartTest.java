package com.jm.gzb.system;

import static com.jm.gzb.AppTestSupport.app;
import static com.jm.gzb.AppTestSupport.endSession;
import static com.jm.gzb.AppTestSupport.freshSessionKeeper;
import static com.jm.gzb.AppTestSupport.grantAndCorpInfo;
import static com.jm.gzb.AppTestSupport.next;
import static com.jm.gzb.AppTestSupport.open;
import static com.jm.gzb.AppTestSupport.tap;
import static com.jm.gzb.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.ConnectingActivity;
import com.jm.gzb.account.ui.activity.LoginPasswordActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.ui.activity.ChangeServerAddressActivity;
import com.jm.gzb.system.ui.activity.ShowPrivacyAgreementActivity;
import com.jm.gzb.system.ui.activity.SplashActivity;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Launch and auto-login, choose the company server, as the start joins the screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        grantAndCorpInfo();
        freshSessionKeeper();
    }

    @After
    public void tearDown() {
        endSession();
    }

    private Activity splashThenConnecting() {
        SplashActivity splash = open(SplashActivity.class);
        Intent toConnecting = next(splash, ConnectingActivity.class);
        assertTrue(splash.isFinishing());
        return open(ConnectingActivity.class, toConnecting);
    }

    @Test
    public void launchAutoLoginReachesMain() {
        assertFalse(app().isStartFromUser());
        LocalConfigs.setShowPrivacyAgreement(app(), false);
        LocalConfigs.saveUserAccount(app(), "alice");
        LocalConfigs.saveUserPassword(app(), "alice123");
        LocalConfigs.saveAutoLogin(app(), true);

        Activity connecting = splashThenConnecting();
        assertTrue(app().isStartFromUser());
        next(connecting, MainActivity.class);
        GetDomainResponse corp = JSON.parseObject(LocalConfigs.getCorpInfo(app()), GetDomainResponse.class);
        assertEquals(app().getString(R.string.config_default_in_ip), corp.getInnerIp());
        assertTrue(JMToolkit.instance().getLoginManager().isLoggedInBefore());
    }

    @Test
    public void firstStartAsksAgreementAndStoredBadPasswordGoesToLogin() {
        SplashActivity splash = open(SplashActivity.class);
        Intent ask = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(ShowPrivacyAgreementActivity.class.getName(), ask.getComponent().getClassName());
        ShowPrivacyAgreementActivity agreement = open(ShowPrivacyAgreementActivity.class, ask);
        tap(agreement, R.id.btn_privacy_agree);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(agreement).getResultCode());
        assertFalse(LocalConfigs.getShowPrivacyAgreement(app()));

        LocalConfigs.saveUserAccount(app(), "alice");
        LocalConfigs.saveUserPassword(app(), "not-her-password");
        LocalConfigs.saveAutoLogin(app(), true);
        next(splashThenConnecting(), LoginPasswordActivity.class);
    }

    /** The server's launch image set holds only its default picture (no dated items); the start goes on. */
    @Test
    public void launchImageWithOnlyADefaultItemStarts() {
        LocalConfigs.setShowPrivacyAgreement(app(), false);
        com.alibaba.fastjson.JSONObject general = standin.jmtoolkit.NativeCore.server().data.getJSONObject("generalConfig");
        general.put("client.start.img", java.util.Base64.getEncoder().encodeToString(
                "{\"version\":\"1\",\"defaultItem\":{\"images\":[{\"type\":\"default\",\"url\":\"http://127.0.0.1/launch/default.png\"}]}}".getBytes()));
        try {
            next(splashThenConnecting(), LoginPasswordActivity.class);
        } finally {
            general.remove("client.start.img");
        }
    }

    @Test
    public void declinedAgreementEndsTheStart() {
        SplashActivity splash = open(SplashActivity.class);
        Intent ask = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        ShowPrivacyAgreementActivity agreement = open(ShowPrivacyAgreementActivity.class, ask);
        tap(agreement, R.id.btn_privacy_disagree);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(agreement).getResultCode());
        Shadows.shadowOf(splash).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertTrue(LocalConfigs.getShowPrivacyAgreement(app()));
    }

    @Test
    public void manualServerAddressIsCheckedAndSaved() {
        app().setStartFromUser();
        ChangeServerAddressActivity a = open(ChangeServerAddressActivity.class);
        type(a, R.id.etIntranet, "127.0.0.1");
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());
        type(a, R.id.etIntranet, "127.0.0.1:5222");
        type(a, R.id.etExtranet, "localhost:5222");
        assertTrue(a.findViewById(R.id.btn_next).isEnabled());
        tap(a, R.id.btn_next);
        next(a, LoginPasswordActivity.class);
        assertEquals("127.0.0.1", LocalConfigs.getServerAddressInnerHost(a));
        assertEquals(5222, LocalConfigs.getServerAddressOuterPort(a));
        GetDomainResponse corp = JSON.parseObject(LocalConfigs.getCorpInfo(a), GetDomainResponse.class);
        assertEquals("localhost", corp.getOuterIp());
    }

    @Test
    public void badPortIsRefused() {
        app().setStartFromUser();
        ChangeServerAddressActivity a = open(ChangeServerAddressActivity.class);
        type(a, R.id.etIntranet, "127.0.0.1:5222:1");
        type(a, R.id.etExtranet, "127.0.0.1:5222");
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());
        type(a, R.id.etIntranet, "host:12ab");
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());
    }
}
