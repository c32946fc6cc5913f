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

/** The group's settings from its chat: rename, the group notice page, dissolve; its members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class GroupSettingsTest {

    /** The settings and the member picker load rooms on the app's io threads: here in place, in order. */
    @org.junit.Before
    public void ioInPlace() {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        io.reactivex.plugins.RxJavaPlugins.reset();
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
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Group notice", settings.getString(R.string.session_set_dissolve_room))));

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

    static List<String> memberIds() {
        List<String> ids = new java.util.ArrayList<>();
        for (Object u : room().getJSONArray("users")) {
            ids.add(((com.alibaba.fastjson.JSONObject) u).getString("id"));
        }
        return ids;
    }

    static void tapCell(android.widget.GridView grid, String memberId) {
        com.jm.gzb.chatroom.ui.adapter.RoomMemberGridAdapter cells = (com.jm.gzb.chatroom.ui.adapter.RoomMemberGridAdapter) grid.getAdapter();
        for (int i = 0; i < cells.getMembers().size(); i++) {
            Object m = cells.getMembers().get(i);
            if (m instanceof com.jm.toolkit.manager.chatroom.entity.ChatRoom.ChatRoomMember
                    && memberId.equals(((com.jm.toolkit.manager.chatroom.entity.ChatRoom.ChatRoomMember) m).getId())
                    || m instanceof com.jm.toolkit.manager.chatroom.entity.ChatRoom.ChatRoomGroup
                    && memberId.equals(((com.jm.toolkit.manager.chatroom.entity.ChatRoom.ChatRoomGroup) m).getGroupId())) {
                grid.performItemClick(grid, i, i);
                PeopleApp.settle();
                return;
            }
        }
        throw new AssertionError("no cell " + memberId);
    }

    @Test
    public void removeAndAddMembers() {
        ChattingSettingActivity settings = groupSettings(PeopleApp.main().get());
        android.widget.GridView grid = settings.findViewById(R.id.gridview);
        // the delete cell switches the grid to removing; a member's cell then asks to remove them
        tapCell(grid, "delete_btn");
        tapCell(grid, "bob@im.local");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        PeopleApp.settle();
        assertEquals("[alice@im.local, carol@im.local]", memberIds().toString());

        // the add cell opens the member confirmation with the picker on top; Dave is picked
        tapCell(grid, "add_btn");
        Intent join = Shadows.shadowOf(settings).peekNextStartedActivity();
        com.jm.gzb.select.ui.JoinChatConfirmActivity confirm = PeopleApp.follow(settings, com.jm.gzb.select.ui.JoinChatConfirmActivity.class);
        Intent pick = Shadows.shadowOf(confirm).peekNextStartedActivity();
        com.jm.gzb.select.ui.TabSelectActivity picker = PeopleApp.follow(confirm, com.jm.gzb.select.ui.TabSelectActivity.class);
        picker.onNameCardCheck(PlusMenuTest.card("dave@im.local"));
        picker.findViewById(R.id.btnOk).performClick();
        Shadows.shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent());
        PeopleApp.settle();
        confirm.findViewById(R.id.tvCen).performClick();
        PeopleApp.settle();
        Shadows.shadowOf(settings).receiveResult(join, Shadows.shadowOf(confirm).getResultCode(), Shadows.shadowOf(confirm).getResultIntent());
        PeopleApp.settle();
        assertEquals("[alice@im.local, carol@im.local, dave@im.local]", memberIds().toString());
    }

    /** The member list's search, closed with Back, opens again on the next tap. */
    @Test
    public void memberSearchOpensAgainAfterBack() {
        ChattingSettingActivity settings = groupSettings(PeopleApp.main().get());
        View list = settings.findViewById(R.id.recyclerview);
        PeopleApp.layOut(list);
        PeopleApp.tapText(list, settings.getString(R.string.session_set_modify_admin_right));
        com.jm.gzb.chatroom.ui.activity.ChatRoomMemberListActivity members =
                PeopleApp.follow(settings, com.jm.gzb.chatroom.ui.activity.ChatRoomMemberListActivity.class);
        members.findViewById(R.id.btn_search).performClick();
        PeopleApp.settle();
        members.onBackPressed();
        PeopleApp.settle();
        members.findViewById(R.id.btn_search).performClick();
        PeopleApp.settle();
        assertTrue("the search does not show", members.findViewById(R.id.editSearch).isShown());
    }

    /** The picker the confirm screen opened: the user group, its "Select group" box, OK; then the confirm button. */
    static void pickUserGroup(Activity confirm, String group) {
        Intent pick = Shadows.shadowOf(confirm).peekNextStartedActivity();
        com.jm.gzb.select.ui.TabSelectActivity picker = PeopleApp.follow(confirm, com.jm.gzb.select.ui.TabSelectActivity.class);
        View root = picker.getWindow().getDecorView();
        // the user groups page shows its first group half a second after it opens
        PeopleApp.settle();
        PeopleApp.tapText(root, group);
        PeopleApp.tapText(root, "Select group");
        picker.findViewById(R.id.btnOk).performClick();
        Shadows.shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent());
        PeopleApp.settle();
        androidx.recyclerview.widget.RecyclerView picked = confirm.findViewById(R.id.nolRv);
        showsEveryRow(confirm, picked, picked.getAdapter().getItemCount());
        confirm.findViewById(R.id.tvCen).performClick();
        PeopleApp.settle();
    }

    /** A frame lays the screen out at the display's size: each of the list's rows is laid out, whole. */
    static void showsEveryRow(Activity screen, android.view.ViewGroup list, int rows) {
        android.util.DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        assertEquals(rows, list.getChildCount());
        assertTrue(list.getChildAt(rows - 1).getBottom() + " > " + list.getHeight(), list.getChildAt(rows - 1).getBottom() <= list.getHeight());
    }

    /** A user group picked whole makes a new room, another joins it from its settings; a group's cell opens its detail. */
    @Test
    public void userGroupJoinsRooms() {
        MainActivity main = PeopleApp.main().get();
        Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        PlusMenuTest.tap(PlusMenuTest.openPlusItem(main, "Group chat"));
        com.jm.gzb.select.ui.CreateChatConfirmActivity create = PeopleApp.follow(main, com.jm.gzb.select.ui.CreateChatConfirmActivity.class);
        pickUserGroup(create, "Customer Visits");
        ChattingActivity chat = PeopleApp.follow(create, ChattingActivity.class);
        chat.findViewById(R.id.iv_action_setting).performClick();
        PeopleApp.settle();
        ChattingSettingActivity settings = PeopleApp.follow(chat, ChattingSettingActivity.class);
        PeopleApp.settle();
        android.widget.GridView grid = settings.findViewById(R.id.gridview);
        tapCell(grid, "add_btn");
        Intent join = Shadows.shadowOf(settings).peekNextStartedActivity();
        com.jm.gzb.select.ui.JoinChatConfirmActivity confirm = PeopleApp.follow(settings, com.jm.gzb.select.ui.JoinChatConfirmActivity.class);
        pickUserGroup(confirm, "Release Crew");
        Shadows.shadowOf(settings).receiveResult(join, Shadows.shadowOf(confirm).getResultCode(), Shadows.shadowOf(confirm).getResultIntent());
        PeopleApp.settle();
        assertEquals("[Customer Visits, Release Crew]", String.valueOf(room().getJSONArray("groups").stream()
                .map(g -> ((com.alibaba.fastjson.JSONObject) g).getString("name")).collect(java.util.stream.Collectors.toList())));
        showsEveryRow(settings, grid, grid.getAdapter().getCount());
        tapCell(grid, room().getJSONArray("groups").getJSONObject(1).getString("groupId"));
        assertEquals(com.jm.gzb.usergroup.activity.DetailUserGroupActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void atPicksAMemberIntoTheMessageAfterTheTypedText() {
        MainActivity main = PeopleApp.main().get();
        ChattingActivity chat = PeopleApp.follow(PlusMenuTest.createGroup(main), ChattingActivity.class);
        android.widget.EditText input = ((com.jm.gzb.chatting.ui.view.GzbChatInputMenu) chat.findViewById(R.id.input_menu)).getInputEditText();
        // the runner types a line; the next key, '@', goes in at the cursor, after the line
        com.jm.gzb.LaunchApp.type(input, "see the plan ");
        input.getText().insert(input.getSelectionStart(), "@");
        PeopleApp.settle();
        Intent pick = Shadows.shadowOf(chat).peekNextStartedActivity();
        com.jm.gzb.chatroom.ui.activity.AtMemberAndSelectActivity at =
                PeopleApp.follow(chat, com.jm.gzb.chatroom.ui.activity.AtMemberAndSelectActivity.class);
        View members = at.findViewById(R.id.memberRv);
        PeopleApp.layOut(members);
        assertTrue(PeopleApp.texts(members).toString(), PeopleApp.texts(members).containsAll(java.util.Arrays.asList("Bob Li", "Carol Zhang")));
        PlusMenuTest.tap(PlusMenuTest.find(members, "Bob Li"));
        Shadows.shadowOf(chat).receiveResult(pick, Shadows.shadowOf(at).getResultCode(), Shadows.shadowOf(at).getResultIntent());
        PeopleApp.settle();
        assertEquals("see the plan @Bob Li\u2005", input.getText().toString());
    }

    @Test
    public void joinRequestAccepted() throws Exception {
        ChattingSettingActivity settings = groupSettings(PeopleApp.main().get());
        // dave asks to join from the room's join page; the admin sees the request count
        standin.jmtoolkit.ChatRoomCore.apply(room().getString("id"), "dave");
        PeopleApp.settle();
        android.widget.TextView requests = settings.findViewById(R.id.textChatRoomApplicant);
        assertEquals("1 request(s) to join", requests.getText().toString());
        requests.performClick();
        com.jm.gzb.chatroom.ui.activity.VerifyChatRoomMemberActivity verify = PeopleApp.follow(settings,
                com.jm.gzb.chatroom.ui.activity.VerifyChatRoomMemberActivity.class);
        // the bundled join-requests page lists the room's applicants from the bridge's answer;
        // its Accept button sends the applicant's jid
        java.lang.reflect.Field bridge = verify.getClass().getDeclaredField("mJSToolkit");
        bridge.setAccessible(true);
        final java.util.List<String> answer = new java.util.ArrayList<>();
        com.dsbridge.CompletionHandler<String> page = com.jm.gzb.AppTestSupport.keep(answer);
        com.jm.gzb.ui.browser.jstoolkit.JSToolkit toolkit = (com.jm.gzb.ui.browser.jstoolkit.JSToolkit) bridge.get(verify);
        toolkit.JmGetChatRoom("[\"" + room().getString("id") + "\"]", page);
        PeopleApp.settle();
        com.alibaba.fastjson.JSONObject applicant = com.alibaba.fastjson.JSON.parseObject(answer.get(0))
                .getJSONObject("content").getJSONObject("room").getJSONArray("applicants").getJSONObject(0);
        assertEquals("dave@im.local", applicant.getString("id"));
        toolkit.JmAcceptChatRoomMember("[\"" + room().getString("id") + "\", \"" + applicant.getString("id") + "\"]", page);
        PeopleApp.settle();
        assertEquals("[alice@im.local, bob@im.local, carol@im.local, dave@im.local]", memberIds().toString());
        assertEquals(View.GONE, requests.getVisibility());
    }

    /** A user group's detail page, as a room's group cell opens it. */
    static com.jm.gzb.usergroup.activity.DetailUserGroupActivity userGroupDetail(String id, String name) {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jm.gzb.usergroup.activity.DetailUserGroupActivity.class)
                .putExtra("user_group_id", standin.jmtoolkit.NativeCore.server().makeFullJid(id, 8)).putExtra("title", name);
        com.jm.gzb.usergroup.activity.DetailUserGroupActivity detail =
                org.robolectric.Robolectric.buildActivity(com.jm.gzb.usergroup.activity.DetailUserGroupActivity.class, open).setup().get();
        PeopleApp.settle();
        return detail;
    }

    /** A user group without members shows the empty list, not a page still loading. */
    @Test
    public void emptyUserGroupDetailShowsTheEmptyList() {
        PeopleApp.main();
        standin.jmtoolkit.NativeCore.server().data.getJSONArray("userGroups").add(com.alibaba.fastjson.JSON.parseObject(
                "{\"id\": \"g6\", \"name\": \"New Hires\", \"order\": 6, \"tid\": \"t1\", \"members\": []}"));
        com.jm.gzb.usergroup.activity.DetailUserGroupActivity detail = userGroupDetail("g6", "New Hires");
        assertEquals("[" + detail.getString(R.string.empty_list) + "]", PeopleApp.texts(detail.findViewById(R.id.fl_container)).toString());
    }

    /** The user groups page's view made again (its page detached and attached, as a pager does) holds one group list and one member list. */
    @Test
    public void userGroupPageMadeAgainHoldsOneListOfEach() {
        MainActivity main = PeopleApp.main().get();
        Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        PlusMenuTest.tap(PlusMenuTest.openPlusItem(main, "Group chat"));
        com.jm.gzb.select.ui.CreateChatConfirmActivity create = PeopleApp.follow(main, com.jm.gzb.select.ui.CreateChatConfirmActivity.class);
        com.jm.gzb.select.ui.TabSelectActivity picker = PeopleApp.follow(create, com.jm.gzb.select.ui.TabSelectActivity.class);
        PeopleApp.settle();
        androidx.fragment.app.FragmentManager fm = picker.getSupportFragmentManager();
        androidx.fragment.app.Fragment page = null;
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof com.jm.gzb.usergroup.ui.fragment.UserGroupFragment) {
                page = f;
            }
        }
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        PeopleApp.settle();
        assertEquals(1, ((android.view.ViewGroup) page.getView().findViewById(R.id.flDepartment)).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) page.getView().findViewById(R.id.flOrgcontact)).getChildCount());
    }
}
