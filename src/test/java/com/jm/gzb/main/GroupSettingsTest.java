package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.ui.activity.ChattingSettingActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.GzbApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** D3: the group's settings from its chat: rename, the group notice page, dissolve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class GroupSettingsTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    /** A new group with Bob and Carol, its chat, and the settings page opened from the chat's bar. */
    static ChattingSettingActivity groupSettings(MainActivity main) {
        // what the user allowed when the main screen asked (it asks a few seconds after it opens)
        Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ChattingActivity chat = PeopleApp.follow(PlusMenuTest.createGroup(main), ChattingActivity.class);
        chat.findViewById(R.id.iv_action_setting).performClick();
        PeopleApp.settle();
        ChattingSettingActivity settings = PeopleApp.follow(chat, ChattingSettingActivity.class);
        PeopleApp.settle();
        return settings;
    }

    static com.alibaba.fastjson.JSONObject room() {
        return standin.jmtoolkit.NativeCore.server().chatRooms.values().iterator().next();
    }

    @Test
    public void renameNoticeAndDissolve() {
        ChattingSettingActivity settings = groupSettings(PeopleApp.main().get());
        View list = settings.findViewById(R.id.recyclerview);
        PeopleApp.layOut(list);
        List<String> rows = PeopleApp.texts(list);
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Group notice", "Dissolve room")));

        // rename: the name row opens the attribute editor, whose result is the new name
        settings.findViewById(R.id.session_name).performClick();
        Intent edit = Shadows.shadowOf(settings).getNextStartedActivity();
        Shadows.shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("value", "Sales team"));
        PeopleApp.settle();
        assertEquals("Sales team", room().getString("subject"));
        PeopleApp.layOut(list);
        assertTrue(PeopleApp.texts(list).toString(), PeopleApp.texts(list).contains("Sales team"));

        // the group notice: the server's page for this room, in the app's browser
        settings.findViewById(R.id.chatroom_announcement).performClick();
        PeopleApp.settle();
        Intent page = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(com.jm.gzb.tools.ui.activity.AppWebViewActivity.class.getName(), page.getComponent().getClassName());
        String extras = String.valueOf(page.getExtras());
        assertTrue(extras, extras.contains("/chatroom/notifications?roomJID=" + java.net.URLEncoder.encode(room().getString("id"))));

        // the creator is the admin: the last row dissolves the room after a confirmation
        settings.findViewById(R.id.exit_or_dissolve).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        PeopleApp.settle();
        assertTrue(standin.jmtoolkit.NativeCore.server().chatRooms.isEmpty());
        assertTrue(settings.isFinishing());
    }
}
