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

/** My card, edit my profile, about, online clients, clean storage, from the me tab (the layouts hold the view types the screens cast to). */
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
    public void myProfileEditSavesTheGenderOnTheServer() {
        MainActivity main = me();
        main.findViewById(R.id.rl_my_vcard).performClick();
        NameCardActivity card = PeopleApp.follow(main, NameCardActivity.class);
        card.findViewById(R.id.textRightAction).performClick();
        com.jm.gzb.contact.ui.activity.namecard.EditMyProfileActivity edit =
                PeopleApp.follow(card, com.jm.gzb.contact.ui.activity.namecard.EditMyProfileActivity.class);
        android.view.View list = edit.findViewById(R.id.list_cards);
        // the fields the server lets users edit, then the main company
        org.junit.Assert.assertEquals("[Gender, Female, Signature, Shipping the next release, Mobile, 13800000001, Email, alice@northwind.local, "
                + "Main business, Northwind]", PeopleApp.texts(list).toString());
        PeopleApp.tapText(list, "Gender");
        PeopleApp.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Male");
        org.junit.Assert.assertEquals("male", standin.jmtoolkit.NativeCore.server().findUser("alice").getString("sex"));
        assertTrue(PeopleApp.texts(list).toString().startsWith("[Gender, Male,"));
    }

    /** A signature longer than the editor's 64 characters opens in the editor, cut to 64. */
    @Test
    public void longSignatureOpensInItsEditorCutToFit() {
        MainActivity main = me();
        String signature = "Shipping the next release of the Northwind desktop and mobile apps this spring";
        standin.jmtoolkit.NativeCore.server().findUser("alice").put("signature", signature);
        main.findViewById(R.id.rl_my_vcard).performClick();
        NameCardActivity card = PeopleApp.follow(main, NameCardActivity.class);
        card.findViewById(R.id.textRightAction).performClick();
        android.app.Activity edit = PeopleApp.follow(card, com.jm.gzb.contact.ui.activity.namecard.EditMyProfileActivity.class);
        PeopleApp.tapText(edit.findViewById(R.id.list_cards), "Signature");
        com.jm.gzb.contact.ui.activity.EditAttrActivity attr = PeopleApp.follow(edit, com.jm.gzb.contact.ui.activity.EditAttrActivity.class);
        com.jm.gzb.ui.view.GzbCountableEditText field = attr.findViewById(R.id.gzbCountableEditText);
        org.junit.Assert.assertEquals(signature.substring(0, 64), field.getText().toString());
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
        // a finger taps the row's label
        PeopleApp.tapText(main.findViewById(R.id.rl_about_us).getRootView(), "About us");
        AboutActivity about = PeopleApp.follow(main, AboutActivity.class);
        android.widget.TextView version = about.findViewById(R.id.tv_version);
        assertTrue(version.getText().toString(), version.getText().toString().startsWith("Version"));
        // the help page the server names
        PeopleApp.tapText(version.getRootView(), "Help");
        android.content.Intent help = org.robolectric.Shadows.shadowOf(about).getNextStartedActivity();
        assertTrue(String.valueOf(help.getExtras()), String.valueOf(help.getExtras()).contains("http://127.0.0.1/help"));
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

    /** A saved picture in the media folder counts once in the Me tab's storage size. */
    @Test
    public void storageRowCountsTheMediaFolderOnce() throws Exception {
        PeopleApp.login("alice", "alice123");
        java.io.File media = com.jm.gzb.system.AppDirectory.getMediaDirectory();
        media.mkdirs();
        java.nio.file.Files.write(new java.io.File(media, "image_saved.png").toPath(), new byte[1536]);
        MainActivity main = me();
        android.widget.TextView size = main.findViewById(R.id.tv_message_manager_value);
        for (int i = 0; i < 60 && !size.getText().toString().endsWith("KB"); i++) {
            Thread.sleep(50);
            PeopleApp.settle();
        }
        org.junit.Assert.assertEquals("1.5 KB", size.getText().toString());
    }

    /** The profile's Email row and Me's Change password open the server's pages for me. */
    @Test
    public void emailRowAndChangePasswordOpenTheServersPages() {
        MainActivity main = me();
        main.findViewById(R.id.rl_my_vcard).performClick();
        NameCardActivity card = PeopleApp.follow(main, NameCardActivity.class);
        card.findViewById(R.id.textRightAction).performClick();
        android.app.Activity edit = PeopleApp.follow(card, com.jm.gzb.contact.ui.activity.namecard.EditMyProfileActivity.class);
        PeopleApp.tapText(edit.findViewById(R.id.list_cards), "Email");
        String page = pageOf(PeopleApp.follow(edit, com.jm.gzb.tools.ui.activity.AppWebViewActivity.class));
        assertTrue(page, page.startsWith("http://127.0.0.1/user/bindEmail?account=alice"));
        main.findViewById(R.id.rl_modify_password_manager).performClick();
        page = pageOf(PeopleApp.follow(main, com.jm.gzb.tools.ui.activity.AppWebViewActivity.class));
        assertTrue(page, page.startsWith("http://127.0.0.1/user/modifyPassword?account="));
    }

    /** The address the screen's web view loaded. */
    private static String pageOf(android.app.Activity web) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(web.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.webkit.WebView) {
                return String.valueOf(org.robolectric.Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return "";
    }

    /** Clear chat history empties my chats on the server. */
    @Test
    public void clearChatHistoryEmptiesMyChats() {
        MainActivity main = me();
        standin.jmtoolkit.MessageCore.deliver("bob@im.local", "alice@im.local", 1, "{\"content\":\"old news\"}");
        main.findViewById(R.id.rl_message_manager).performClick();
        com.jm.gzb.settings.ui.activity.MessageRecordCleanActivity clean =
                PeopleApp.follow(main, com.jm.gzb.settings.ui.activity.MessageRecordCleanActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = clean.findViewById(R.id.rvSetting);
        PeopleApp.layOut(rows);
        PeopleApp.tapText(rows, "Clear chat history");
        PeopleApp.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Proceed");
        PeopleApp.settle();
        assertTrue(standin.jmtoolkit.NativeCore.server().conversationsOf("alice@im.local").isEmpty());
    }
}
