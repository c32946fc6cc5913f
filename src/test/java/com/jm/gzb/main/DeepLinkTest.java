package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.syvitec.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Another app's gzb:// command reaches the running main screen; a group's join link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class DeepLinkTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    private static Intent command(String json) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("gzb://app.example?command=" + Utils.encodeSafeBase64(json)));
    }

    @Test
    public void commandsOpenTheContactsTabAndASession() {
        ActivityController<MainActivity> c = PeopleApp.main();
        MainActivity main = c.get();
        c.newIntent(command("{\"command\":\"openContactView\"}"));
        PeopleApp.settle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());

        c.newIntent(command("{\"command\":\"openSession\",\"data\":{\"id\":\"bob\",\"type\":\"user\"}}"));
        PeopleApp.settle();
        Intent chat = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob@im.local", chat.getStringExtra("PARAMS_SESSION"));
    }

    @Test
    public void commandsOpenACardARoomsSettingsAndDialANumber() {
        ActivityController<MainActivity> c = PeopleApp.main();
        MainActivity main = c.get();
        c.newIntent(command("{\"command\":\"openSessionInfo\",\"data\":{\"id\":\"bob\",\"type\":\"user\"}}"));
        PeopleApp.settle();
        Intent card = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.jm.gzb.contact.ui.activity.namecard.NameCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("bob@im.local", card.getStringExtra("user_id"));

        c.newIntent(command("{\"command\":\"openSessionInfo\",\"data\":{\"id\":\"room-1\",\"type\":\"chatroom\"}}"));
        PeopleApp.settle();
        Intent settings = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.jm.gzb.chatting.ui.activity.ChattingSettingActivity.class.getName(), settings.getComponent().getClassName());

        c.newIntent(command("{\"command\":\"makeCall\",\"data\":{\"number\":\"3003\"}}"));
        PeopleApp.settle();
        Intent call = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.jm.gzb.call.ui.activity.CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("3003", ((com.jm.voiptoolkit.entity.CallNumber) call.getParcelableExtra("CALL_NUMBER")).getCallNumber());
        assertEquals(false, call.getBooleanExtra("IS_INCOMING_CALL", true));
    }

    @Test
    public void joinLinkScannedBeforeSignInOpensAfterIt() {
        String link = "http://127.0.0.1/chatroom/join?roomJID=room-1%40conference.im.local#chat_redirect";
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // scanned before anyone signed in here: kept, and the mobile number is asked for
        com.jm.gzb.tools.ui.activity.ScannerActivity.handleScannedResult(app, link);
        assertEquals(com.jm.gzb.account.ui.activity.VerifyMobileNumberActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // after signing in, the main screen opens the join page in the app's browser
        MainActivity main = PeopleApp.main().get();
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.jm.gzb.tools.ui.activity.AppWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getBundleExtra("web_bundle").getString("web_url"));
    }
}
