package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.contact.ui.activity.MoreContactDetailActivity;
import com.jm.gzb.main.ui.fragment.MoreContactsFragment;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.fragment.MixedContactsFragment;
import com.jm.gzb.select.ui.fragment.ChatRoomsFragment;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.usergroup.ui.fragment.UserGroupFragment;
import com.jm.toolkit.JMToolkit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Contacts tab, organisation tree, other companies, user groups, my chat rooms, subscriptions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ContactsTabTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    static MainActivity contacts() {
        return contacts(PeopleApp.main());
    }

    static MainActivity contacts(ActivityController<MainActivity> c) {
        MainActivity main = c.get();
        ViewGroup bar = main.findViewById(R.id.ll_navigator_bar);
        bar.getChildAt(1).performClick();
        PeopleApp.settle();
        return main;
    }

    /** The view of the contacts tab's page of that type, after tapping its category. */
    static View page(MainActivity main, String category, Class<? extends Fragment> type) {
        PeopleApp.tapText(main.findViewById(R.id.lLswitch), category);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MixedContactsFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p)) {
                        return p.getView();
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps an entry of the action sheet on top and returns the chat the app asked to open. */
    static String chatFromSheet(MainActivity main, String entry) {
        PeopleApp.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
        Intent chat = lastStarted(main);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        return chat.getStringExtra("PARAMS_SESSION");
    }

    static Intent lastStarted(android.app.Activity main) {
        Intent last = null;
        for (Intent i; (i = Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    @Test
    public void categoryBarFollowsServerItems() {
        MainActivity main = contacts();
        ViewGroup sw = main.findViewById(R.id.lLswitch);
        // five visible items: three own tabs and a "more" tab for the other two
        assertEquals("[Organization, My Chat Rooms, User Groups, " + main.getString(R.string.share_more) + "]",
                PeopleApp.texts(sw).toString());
    }

    @Test
    public void orgTreeOpensDepartmentsAndTheirPeople() {
        MainActivity main = contacts();
        View tree = main.findViewById(R.id.flDepartment);
        View people = main.findViewById(R.id.flOrgcontact);
        // the top department opens at once; its members (none) and the first level show
        assertEquals("[Northwind Trading Co., Engineering, Sales]", PeopleApp.texts(tree).toString());
        PeopleApp.tapText(tree, "Engineering");
        assertEquals("[Northwind Trading Co., Engineering, Mobile Team, Sales]", PeopleApp.texts(tree).toString());
        assertEquals("[Bob Li, Engineering Manager]", PeopleApp.texts(people).toString());
        PeopleApp.tapText(tree, "Mobile Team");
        assertEquals("[Alice Chen, Android Engineer, Dave Wu, QA Engineer]", PeopleApp.texts(people).toString());
        PeopleApp.tapText(people, "Dave Wu");
        assertEquals("dave@im.local", chatFromSheet(main, main.getString(R.string.send_messages)));
    }

    /** A department whose parent is not among the company's departments leaves the rest of the tree built. */
    @Test
    public void orgTreeBuildsWhenADepartmentsParentIsNotListed() throws Exception {
        // a copy of the server's data with one more department, under a parent the app isn't given
        java.nio.file.Path copy = java.nio.file.Files.createTempFile("server-data", ".json");
        com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSON.parseObject(java.nio.file.Files.readString(
                java.nio.file.Paths.get("stubs/server-data.json")), com.alibaba.fastjson.parser.Feature.OrderedField);
        data.getJSONArray("departments").add(com.alibaba.fastjson.JSON.parseObject(
                "{\"tid\": \"t1\", \"departmentId\": \"d5\", \"parentId\": \"d9\", \"name\": \"Field Office\"}"));
        java.nio.file.Files.writeString(copy, data.toJSONString());
        System.setProperty("standin.serverData", copy.toString());
        try {
            MainActivity main = contacts();
            assertEquals("[Northwind Trading Co., Engineering, Sales]", PeopleApp.texts(main.findViewById(R.id.flDepartment)).toString());
        } finally {
            System.clearProperty("standin.serverData");
            PeopleApp.freshServer();
            java.nio.file.Files.delete(copy);
        }
    }

    @Test
    public void userGroupShowsItsMembers() {
        MainActivity main = contacts();
        View groups = page(main, "User Groups", UserGroupFragment.class);
        PeopleApp.tapText(groups.findViewById(R.id.flDepartment), "Customer Visits");
        View members = groups.findViewById(R.id.flOrgcontact);
        assertEquals("[Bob Li, Engineering Manager, Carol Zhang, Account Manager]", PeopleApp.texts(members).toString());
        PeopleApp.tapText(members, "Carol Zhang");
        assertEquals("carol@im.local", chatFromSheet(main, main.getString(R.string.send_messages)));
    }

    @Test
    public void myChatRoomsListRoomsAndOpenOne() {
        ActivityController<MainActivity> c = PeopleApp.main();
        // a room made elsewhere while the main screen is away; the server names it after its members
        c.pause().stop();
        JMToolkit.instance().getChatRoomManager().createChatRoom("", "", null,
                Arrays.asList("bob@im.local"), Collections.<String>emptyList(), null);
        c.restart().resume();
        MainActivity main = contacts(c);
        View rooms = page(main, "My Chat Rooms", ChatRoomsFragment.class);
        assertEquals("[Alice Chen, Bob Li]", PeopleApp.texts(rooms).toString());
        PeopleApp.tapText(rooms, "Alice Chen, Bob Li");
        Intent chat = lastStarted(main);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(standin.jmtoolkit.NativeCore.server().chatRooms.keySet().iterator().next(),
                chat.getStringExtra("PARAMS_SESSION"));
    }

    @Test
    public void subscriptionsUnderMoreListFollowedAccountsAndOpenTheirChat() {
        MainActivity main = contacts();
        PeopleApp.tapText(page(main, main.getString(R.string.share_more), MoreContactsFragment.class), "Subscriptions");
        MoreContactDetailActivity more = PeopleApp.follow(main, MoreContactDetailActivity.class);
        PeopleApp.settle();
        View list = more.findViewById(R.id.rv_public_accounts);
        // alice follows the news account only; the help desk is left to subscribe to
        assertEquals("[Northwind News, Company news every Monday]", PeopleApp.texts(list).toString());
        PeopleApp.tapText(list, "Northwind News");
        Intent chat = lastStarted(more);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("news@jepublic.im.local", chat.getStringExtra("PARAMS_SESSION"));
    }

    @Test
    public void subscriptionsReloadAnsweredOnTheCoresThreadChangesTheListOnTheUiThread() throws Exception {
        MainActivity main = contacts();
        PeopleApp.tapText(page(main, main.getString(R.string.share_more), MoreContactsFragment.class), "Subscriptions");
        MoreContactDetailActivity more = PeopleApp.follow(main, MoreContactDetailActivity.class);
        PeopleApp.settle();
        androidx.recyclerview.widget.RecyclerView list = more.findViewById(R.id.rv_public_accounts);
        assertEquals(1, list.getAdapter().getItemCount());
        // alice follows the help desk elsewhere; the core answers the page's reload on its own thread
        for (Object a : standin.jmtoolkit.NativeCore.server().data.getJSONArray("publicAccounts")) {
            if ("itdesk@jepublic.im.local".equals(((com.alibaba.fastjson.JSONObject) a).getString("jid"))) {
                ((com.alibaba.fastjson.JSONObject) a).getJSONArray("subscribers").add("alice");
            }
        }
        Fragment page = more.getSupportFragmentManager().findFragmentByTag("more_contact_detail");
        java.lang.reflect.Field presenter = page.getClass().getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        Object p = presenter.get(page);
        java.lang.reflect.Field reload = p.getClass().getDeclaredField("runnable");
        reload.setAccessible(true);
        Thread core = new Thread((Runnable) reload.get(p));
        core.start();
        core.join();
        // the list the page draws has not changed under it
        assertEquals(1, list.getAdapter().getItemCount());
        PeopleApp.settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void companyPublicAccountsFlagTheOnesIAdminister() {
        PeopleApp.login("alice", "alice123");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.jm.gzb.company.ui.activity.OrgPublicAccountActivity.class).putExtra("tid", "t1");
        com.jm.gzb.company.ui.activity.OrgPublicAccountActivity page =
                org.robolectric.Robolectric.buildActivity(com.jm.gzb.company.ui.activity.OrgPublicAccountActivity.class, open).setup().get();
        com.jm.toolkit.manager.publicaccount.entity.PublicAccount news = new com.jm.toolkit.manager.publicaccount.entity.PublicAccount();
        news.setName("Northwind News");
        news.setAdmins(Arrays.asList("alice@im.local"));
        // the company's accounts as the server lists them
        page.onGetBroadcastAccountsWithTenementSuccess(new java.util.ArrayList<>(Collections.singletonList(news)));
        PeopleApp.settle();
        ViewGroup list = page.findViewById(R.id.rvPublicAccounts);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.public_account_admin_flag).getVisibility());
    }

    @Test
    public void otherCompaniesPageAsksTheServerForTheRelatedOrganisations() throws Exception {
        MainActivity main = contacts();
        PeopleApp.tapText(page(main, main.getString(R.string.share_more), MoreContactsFragment.class), "Other Contacts");
        MoreContactDetailActivity more = PeopleApp.follow(main, MoreContactDetailActivity.class);
        android.webkit.WebView web = more.findViewById(R.id.webview);
        org.robolectric.shadows.ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals("file:///android_asset/dist/crossOrg.html?model=0", shadow.getLastLoadedUrl().split("&")[0]);
        // what the page's script does on load: ask the app through the JS bridge, answer to a callback
        Object bridge = shadow.getJavascriptInterface("_dsbridge");
        bridge.getClass().getMethod("call", String.class, String.class)
                .invoke(bridge, "JmPrivacyGetRelationNodeOrgUrl", "{\"data\":[],\"_dscbstub\":\"cb1\"}");
        PeopleApp.settle();
        String answer = shadow.getLastEvaluatedJavascript();
        org.junit.Assert.assertTrue(answer, answer.startsWith("try{cb1((")
                && answer.replace("\\", "").contains("\"content\":{\"url\":\"http://127.0.0.1/org/relations\"}"));
    }
}
