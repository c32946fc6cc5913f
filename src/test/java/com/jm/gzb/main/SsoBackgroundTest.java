package com.jm.gzb.main;

import static com.jm.gzb.AppTestSupport.endSession;
import static com.jm.gzb.AppTestSupport.freshSessionKeeper;
import static com.jm.gzb.AppTestSupport.grantAndCorpInfo;
import static com.jm.gzb.AppTestSupport.next;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jm.gzb.account.ui.activity.ConnectingActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.ui.activity.SplashActivity;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.manager.SipCallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * After a single sign-on: a portal opens the app with a ticket; each screen moves through
 * its lifecycle once, as Android moves it, and the process's lifecycle tells the session keeper:
 * half a minute in the background drops SIP, back in front registers it again.
 */
@RunWith(RobolectricTestRunner.class)
// own sandbox: the process's lifecycle counts this test's screens alone
@Config(instrumentedPackages = "com.jm.gzb.ssobackground")
public class SsoBackgroundTest {

    @Before
    public void setUp() {
        // the manifest's provider that starts the process's lifecycle, as the process starts it
        Robolectric.buildContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class).create();
        standin.jmtoolkit.NativeCore.restartServer();
        grantAndCorpInfo();
        freshSessionKeeper();
        LocalConfigs.setShowPrivacyAgreement(com.jm.gzb.AppTestSupport.app(), false);
    }

    @After
    public void tearDown() {
        endSession();
    }

    /** Runs the main looper (letting the SBC probe thread work) until SIP's state is the one asked for. */
    private static void awaitSip(boolean online) throws InterruptedException {
        SipCallManager sip = JMVoIPToolkit.instance().getSipCallManager();
        for (int i = 0; i < 500 && sip.isSipAccountOnline() != online; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    @Test
    public void afterSsoStartHomeUnregistersSipAndTheIconRegistersIt() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gzb://app.example/sso?ticket=ST-20261217-carol-5f3a"))
                .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, view).setup();
        ActivityController<ConnectingActivity> connecting = Robolectric.buildActivity(ConnectingActivity.class,
                next(splash.get(), ConnectingActivity.class)).setup();
        splash.close();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                next(connecting.get(), MainActivity.class)).setup();
        connecting.close();
        awaitSip(true);
        assertTrue(JMVoIPToolkit.instance().getSipCallManager().isSipAccountOnline());

        // Home: the main screen is paused and stopped; after 30 s in the background SIP is dropped
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(JMVoIPToolkit.instance().getSipCallManager().isSipAccountOnline());

        // the launcher icon: the task comes back to the front
        main.restart().resume();
        awaitSip(true);
        assertTrue(JMVoIPToolkit.instance().getSipCallManager().isSipAccountOnline());
    }
}
