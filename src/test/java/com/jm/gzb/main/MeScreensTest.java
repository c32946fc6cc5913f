package com.jm.gzb.main;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.jm.gzb.R;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.settings.ui.activity.AboutActivity;
import com.jm.gzb.system.GzbApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** E4 my card, H6 about, G10 online clients, H5 clean storage, from the me tab (the layouts hold the view types the screens cast to). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class MeScreensTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    static MainActivity me() {
        MainActivity main = PeopleApp.main().get();
        ViewGroup bar = main.findViewById(R.id.ll_navigator_bar);
        bar.getChildAt(3).performClick();
        PeopleApp.settle();
        return main;
    }

    @Test
    public void myCardOpensFromMeTab() {
        MainActivity main = me();
        main.findViewById(R.id.rl_my_vcard).performClick();
        NameCardActivity card = PeopleApp.follow(main, NameCardActivity.class);
        android.webkit.WebView web = card.findViewById(R.id.webview);
        // the profile page is loaded, then the skin is injected into it by a javascript: url
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(!card.isFinishing() && url.contains("window.injectTheme"));
    }

    @Test
    public void aboutOpensFromMeTab() {
        MainActivity main = me();
        main.findViewById(R.id.rl_about_us).performClick();
        AboutActivity about = PeopleApp.follow(main, AboutActivity.class);
        android.widget.TextView version = about.findViewById(R.id.tv_version);
        assertTrue(version.getText().toString(), version.getText().toString().startsWith("Version"));
    }

    @Test
    public void onlineClientsOpenFromMeTab() {
        MainActivity main = me();
        main.findViewById(R.id.rl_online_client).performClick();
        com.jm.gzb.settings.ui.activity.WebTerminalActivity terminals =
                PeopleApp.follow(main, com.jm.gzb.settings.ui.activity.WebTerminalActivity.class);
        assertTrue(!terminals.isFinishing());
    }

    @Test
    public void messageManagerListsCleanActions() {
        MainActivity main = me();
        main.findViewById(R.id.rl_message_manager).performClick();
        com.jm.gzb.settings.ui.activity.MessageRecordCleanActivity clean =
                PeopleApp.follow(main, com.jm.gzb.settings.ui.activity.MessageRecordCleanActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = clean.findViewById(R.id.rvSetting);
        PeopleApp.layOut(rows);
        // the cache row shows its size
        assertTrue(PeopleApp.texts(rows).toString(), PeopleApp.texts(rows).contains("0 B"));
    }
}
