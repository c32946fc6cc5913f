package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.chatting.ui.activity.BacklogActivity;
import com.jm.gzb.notice.ui.ShowNoticeActivity;
import com.jm.gzb.system.GzbApplication;
import com.jm.toolkit.JMToolkit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An urgent notice the server sends pops up over the app; confirming it marks it read and the
 * backlog lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class UrgentNoticeTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    /** With three to-dos from a web app before the notice, the backlog shows all four on a phone's screen. */
    @Test
    @Config(qualifiers = "w392dp-h850dp")
    public void noticeShownAndConfirmed() throws InterruptedException {
        PeopleApp.main();
        String expense = JMToolkit.instance().getSystemManager().makeFullJid("expense", 3);
        for (String claim : new String[]{"Claim 41", "Claim 42", "Claim 43"}) {
            standin.jmtoolkit.MessageCore.deliver(expense, "alice@im.local", 8, "{\"name\":\"Expenses\",\"title\":\"" + claim + "\",\"url\":\"http://127.0.0.1/apps/expense\"}");
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        standin.jmtoolkit.NoticeCore.send("alice", "Fire drill", "Leave by the east stairs.", "http://127.0.0.1/notices/drill");
        PeopleApp.settle();

        Intent shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowNoticeActivity.class.getName(), shown.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ShowNoticeActivity> screen =
                Robolectric.buildActivity(ShowNoticeActivity.class, shown).setup();
        ShowNoticeActivity notice = screen.get();
        PeopleApp.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(PeopleApp.texts(dialog.getWindow().getDecorView()).toString(),
                PeopleApp.texts(dialog.getWindow().getDecorView()).contains(
                        notice.getString(com.jm.gzb.R.string.onekey_notice_check_confirm_tip, "1")));

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        PeopleApp.settle();
        assertEquals(0, JMToolkit.instance().getNoticeManager().getAllNotices().size());
        BacklogActivity backlog = PeopleApp.follow(notice, BacklogActivity.class);
        assertTrue(notice.isFinishing());
        // the backlog's chat asks the core for presence with no user id; its callbacks end without error
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("ResponseUtils").stream()
                .noneMatch(l -> l.type == android.util.Log.ERROR));
        screen.pause().stop().destroy();
        assertTrue(!ShowNoticeActivity.isShowing());

        // the backlog keeps the notice as a to-do from the notice app; once the cards' pictures
        // are in (and the list has scrolled to the newest), every to-do's card shows on the phone's
        // screen, and the newest one's title whole
        android.view.ViewGroup rows = backlog.findViewById(com.jm.gzb.R.id.rv_chatting);
        for (int i = 0; i < 60 && !picturesIn(rows); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        android.graphics.Rect r = new android.graphics.Rect();
        for (String title : new String[]{"Claim 41", "Claim 42", "Claim 43", "Fire drill"}) {
            android.view.View card = PlusMenuTest.find(rows, title);
            while (card != null && card.getParent() != rows) {
                card = (android.view.View) card.getParent();
            }
            assertTrue(title + " not on the screen: " + PeopleApp.texts(rows), card != null && card.isShown() && card.getGlobalVisibleRect(r));
        }
        android.view.View newest = PlusMenuTest.find(rows, "Fire drill");
        assertTrue(newest.getGlobalVisibleRect(r) && r.height() == newest.getHeight());
        // tapping the notice opens its link
        PeopleApp.layOut(rows);
        assertTrue(PeopleApp.texts(rows).toString(), PeopleApp.texts(rows).containsAll(
                java.util.Arrays.asList("Fire drill", "Leave by the east stairs.", "Urgent notices")));
        PeopleApp.tapText(rows, "Fire drill");
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.jm.gzb.tools.ui.activity.AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBundleExtra("web_bundle").getString("web_url").startsWith("http://127.0.0.1/notices/drill?"));
    }

    /** Whether every card the list has laid out shows its picture. */
    private static boolean picturesIn(android.view.ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.ImageView pic = rows.getChildAt(i).findViewById(com.jm.gzb.R.id.pic_view);
            if (pic == null || pic.getDrawable() == null) {
                return false;
            }
        }
        return rows.getChildCount() > 0;
    }
}
