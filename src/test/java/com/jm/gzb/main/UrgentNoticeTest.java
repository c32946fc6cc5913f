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

/** G9: an urgent notice the server sends pops up over the app; confirming it marks it read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class UrgentNoticeTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    @Test
    public void noticeShownAndConfirmed() {
        PeopleApp.main();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        standin.jmtoolkit.NoticeCore.send("alice", "Fire drill", "Leave by the east stairs.", "");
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
        assertEquals(BacklogActivity.class.getName(),
                Shadows.shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
        screen.pause().stop().destroy();
        assertTrue(!ShowNoticeActivity.isShowing());
    }
}
