package com.jm.gzb.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.ConnectingActivity;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.ui.activity.BacklogActivity;
import com.jm.gzb.chatting.ui.activity.IntercomMemberActivity;
import com.jm.gzb.chatting.ui.view.GzbChatInputMenu;
import com.jm.gzb.chatting.ui.view.GzbExtMenuPagerView;
import com.jm.gzb.system.GzbApplication;
import com.dsbridge.CompletionHandler;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.voiptoolkit.JMVoIPToolkit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import shadow.voip.ShadowNativeSipPhone;

import standin.jmtoolkit.IntercomCore;
import standin.jmtoolkit.MessageCore;
import standin.jmtoolkit.NativeCore;

/** Group chat: the intercom (in a room alice made with Bob and Carol) and app messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class GroupChatJobsTest extends ChatTestBase {

    private String room;

    /**
     * As after the start: alice signed in (only the looper's due work runs: the session keeper's
     * later background work is not reached); then a room she made with Bob and Carol.
     */
    @Before
    @Override
    public void startAppAndSignIn() {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        NativeCore.restartServer();
        // a phone (and SBC probe) an earlier test class left behind is not this start's
        ShadowNativeSipPhone.reset();
        start = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
        JMToolkit.instance().getLoginManager().setServerAddress("127.0.0.1", 5222, "127.0.0.1", 5222);
        JMToolkit.instance().getLoginManager().login("alice", "alice123");
        step();
        JMToolkit.instance().getChatRoomManager().createChatRoom("Launch team", "", "t1", Arrays.asList(BOB, CAROL), null);
        step();
        for (JSONObject r : NativeCore.server().chatRooms.values()) {
            room = "Launch team".equals(r.getString("subject")) ? r.getString("id") : room;
        }
    }

    @After
    @Override
    public void stopApp() {
        com.jm.gzb.main.presenter.BackgroundPresenter.instance().shutdown();
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
            JMVoIPToolkit.instance().getSipCallManager().hangupCall();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        JMVoIPToolkit.instance().shutdown();
        JMToolkit.instance().shutdown();
        ShadowNativeSipPhone.reset();
    }

    /** The session keeper has registered alice's SIP phone after login. */
    private static void phoneOnline() {
        await(() -> JMVoIPToolkit.instance().getSipCallManager().isSipAccountOnline());
    }

    /** Runs the looper in steps until the condition holds (the SBC probe runs on its own thread). */
    private static void await(BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 20000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ChattingActivity openChat(String session) {
        ChattingActivity.startActivity(start, session);
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, lastStarted(ChattingActivity.class)).setup().get();
        step();
        return chat;
    }

    /** The room's intercom as the server keeps it. */
    private JSONObject intercom() {
        for (JSONObject conf : NativeCore.server().conferences.values()) {
            if (conf.getIntValue("type") == 2) {
                return conf;
            }
        }
        return null;
    }

    /**
     * Runs what is due now and in the next second (the SIP steps); never the session keeper's later
     * background work, which a user on the screen doesn't reach.
     */
    private static void step() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void press(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        step();
    }

    @Test
    public void intercom_startHoldTheFloorSeeMembersMinimiseAndExit() throws Exception {
        phoneOnline();
        ChattingActivity chat = openChat(room);
        tapExtItem(chat, "Intercom");
        tapInDialog("OK");
        View panel = chat.findViewById(R.id.cl_intercom_container);
        TextView tips = chat.findViewById(R.id.tv_intercom_tips);
        await(() -> chat.getString(R.string.replenish_start_intercom).contentEquals(tips.getText()));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("*93" + intercom().getString("conferenceId"),
                JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallNumberExtInfo().getCallNumber());
        assertEquals(chat.getString(R.string.replenish_start_intercom), ((TextView) chat.findViewById(R.id.tv_intercom_tips)).getText().toString());
        assertEquals("1", ((TextView) chat.findViewById(R.id.tv_intercom_group_number)).getText().toString());

        View talk = chat.findViewById(R.id.rl_voice_button);
        press(talk, MotionEvent.ACTION_DOWN);
        assertEquals(1, intercom().getJSONArray("participators").getJSONObject(0).getIntValue("role"));
        press(talk, MotionEvent.ACTION_UP);
        assertEquals(0, intercom().getJSONArray("participators").getJSONObject(0).getIntValue("role"));

        chat.findViewById(R.id.cl_intercom_tips).performClick();
        Intent members = startedByApp();
        assertEquals(IntercomMemberActivity.class.getName(), members.getComponent().getClassName());
        IntercomMemberActivity list = Robolectric.buildActivity(IntercomMemberActivity.class, members).setup().get();
        step();
        View grid = list.findViewById(R.id.rv_intercom_members);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        assertEquals("[Alice Chen]", texts(grid).toString());

        chat.findViewById(R.id.ll_intercom_minimize).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cl_intercom_tips).getVisibility());
        tapExtItem(chat, "Intercom");
        assertEquals(View.VISIBLE, panel.getVisibility());

        chat.findViewById(R.id.ll_intercom_exit).performClick();
        tapInDialog("OK");
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.cl_intercom_tips).getVisibility());
        assertEquals(null, intercom());
        assertEquals(null, JMVoIPToolkit.instance().getSipCallManager().getCurrentCall());
    }

    /** One member holds the floor at a time: Bob talks, so alice's press is refused and told so. */
    @Test
    public void intercom_floorHeldByAnotherIsRefused() throws Exception {
        phoneOnline();
        ChattingActivity chat = openChat(room);
        tapExtItem(chat, "Intercom");
        tapInDialog("OK");
        View panel = chat.findViewById(R.id.cl_intercom_container);
        TextView tips = chat.findViewById(R.id.tv_intercom_tips);
        await(() -> chat.getString(R.string.replenish_start_intercom).contentEquals(tips.getText()));
        assertEquals(View.VISIBLE, panel.getVisibility());
        String bare = JMToolkit.instance().getSystemManager().getBareId(room);
        IntercomCore.dialIn(bare, "8002");
        IntercomCore.holdFloor(bare, "8002");
        step();
        assertEquals("Bob Li is talking", ((TextView) chat.findViewById(R.id.tv_intercom_current_speaker_desc)).getText().toString());
        assertEquals("2", ((TextView) chat.findViewById(R.id.tv_intercom_group_number)).getText().toString());

        press(chat.findViewById(R.id.rl_voice_button), MotionEvent.ACTION_DOWN);
        assertEquals(chat.getString(R.string.qx_voiceisoccupied_tryitlater), ShadowToast.getTextOfLatestToast());
        assertEquals(0, intercom().getJSONArray("participators").getJSONObject(0).getIntValue("role"));
    }

    /**
     * To-dos: a web page (through the app's JS bridge) reads the to-do count and opens the
     * backlog, which lists the web apps' messages and no chat text.
     */
    @Test
    public void backlog_webPageCountsAndOpensTheAppsToDos() {
        String expense = JMToolkit.instance().getSystemManager().makeFullJid("expense", 3);
        MessageCore.deliver(expense, ALICE, 8, "{\"name\":\"Expenses\",\"title\":\"Claim 42 approved\",\"url\":\"http://127.0.0.1/apps/expense/42\"}");
        MessageCore.deliver(BOB, ALICE, 1, "{\"content\":\"lunch?\"}");
        MessageCore.deliver(expense, ALICE, 8, "{\"name\":\"Expenses\",\"title\":\"Claim 43 to approve\",\"url\":\"http://127.0.0.1/apps/expense/43\"}");
        step();
        JSToolkit page = new JSToolkit();
        page.initialize(start);
        List<String> answers = new ArrayList<>();
        CompletionHandler<String> handler = com.jm.gzb.AppTestSupport.keep(answers);
        page.JmGetTodoMessagesCount("[\"[]\"]", handler);
        step();
        assertEquals(2, com.alibaba.fastjson.JSON.parseObject(answers.get(0)).getJSONObject("content").getIntValue("count"));

        page.GzbOpenWebAppsMessageView("[\"[]\"]", handler);
        BacklogActivity backlog = Robolectric.buildActivity(BacklogActivity.class, lastStarted(BacklogActivity.class)).setup().get();
        step();
        page.shutdown();
        List<String> titles = new ArrayList<>();
        for (com.jm.gzb.chatting.ui.model.MessageWrapper w : presenterOf(backlog).getMessageWrappers()) {
            titles.add(((FunctionMessage) w.getMessage()).getTitle());
        }
        java.util.Collections.sort(titles);
        assertEquals("[Claim 42 approved, Claim 43 to approve]", titles.toString());
        // the rows show (an app message row in a list of several sessions)
        View list = backlog.findViewById(R.id.rv_chatting);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertTrue(texts(list).contains("Claim 42 approved"));
    }

    /** The backlog screen's presenter (what loads its list). */
    private static com.jm.gzb.chatting.presenter.ChattingPresenter presenterOf(BacklogActivity screen) {
        try {
            Object fragment = screen.getSupportFragmentManager().findFragmentByTag("chatting");
            java.lang.reflect.Field f = fragment.getClass().getDeclaredField("mChattingPresenter");
            f.setAccessible(true);
            return (com.jm.gzb.chatting.presenter.ChattingPresenter) f.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the button showing the text in the dialog on top. */
    private static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        View b = find(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text, b);
        b.performClick();
        step();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the chat "+" panel's item with the given name, as a user does. */
    private static void tapExtItem(ChattingActivity chat, String name) {
        View ext = ((GzbChatInputMenu) chat.findViewById(R.id.input_menu)).getExtendMenu();
        ext.setVisibility(View.VISIBLE);
        ext.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ext.layout(0, 0, 1080, 800);
        List<GridView> grids = new ArrayList<>();
        collectGrids(ext, grids);
        for (GridView g : grids) {
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                if (name.equals(String.valueOf(((GzbExtMenuPagerView.BaseChatMenuExtItemModel) g.getAdapter().getItem(i)).getName()))) {
                    g.performItemClick(null, i, i);
                    step();
                    return;
                }
            }
        }
        throw new AssertionError("no item " + name);
    }

    private static void collectGrids(View v, List<GridView> out) {
        if (v instanceof GridView) {
            out.add((GridView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectGrids(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
