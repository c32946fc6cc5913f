package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.activity.PlusTabsContainerActivity;
import com.jm.gzb.select.ui.CreateChatConfirmActivity;
import com.jm.gzb.select.ui.TabSelectActivity;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The title bar "+" menu from the server's plus items; a group chat from picked members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class PlusMenuTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    static View openPlusItem(MainActivity main, String name) {
        main.findViewById(R.id.img_title_right_action).performClick();
        PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        PeopleApp.layOut(popup.getContentView());
        List<String> names = PeopleApp.texts(popup.getContentView());
        assertEquals("[Group chat, Call, Scan, Calls, Conferences, Contacts]", names.toString());
        return find(popup.getContentView(), name);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the row holding the text (the row is the clickable part). */
    static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        PeopleApp.settle();
    }

    @Test
    public void plusItemOpensConfiguredTab() {
        MainActivity main = PeopleApp.main().get();
        tap(openPlusItem(main, "Contacts"));
        PlusTabsContainerActivity tab = PeopleApp.follow(main, PlusTabsContainerActivity.class);
        assertEquals("Contacts", ((TextView) tab.findViewById(R.id.textLeftAction)).getText().toString());
    }

    @Test
    public void plusMenuDividerSitsBetweenItsItems() {
        MainActivity main = PeopleApp.main().get();
        com.jm.gzb.ui.view.SubMenuListPopupWindow menu = new com.jm.gzb.ui.view.SubMenuListPopupWindow(main, 400, 3);
        menu.addSubMenuItem(null, "Scan", null);
        menu.addDividerLine();
        menu.addSubMenuItem(null, "Calls", null);
        menu.showAsDropDown(main.findViewById(R.id.img_title_right_action));
        PeopleApp.layOut(menu.getContentView());
        assertEquals("[Scan, Calls]", PeopleApp.texts(menu.getContentView()).toString());
        assertEquals(2, menu.getItemCnt());
    }

    /** The user's card as the organisation gives it (what the picker's rows hold). */
    static SimpleVCard card(String jid) {
        final SimpleVCard[] card = new SimpleVCard[1];
        JMToolkit.instance().getOrgManager().getSimpleVCard(jid, new IJMCallback<SimpleVCard, JMResult>() {
            @Override
            public void onSuccess(SimpleVCard result) {
                card[0] = result;
            }

            @Override
            public void onError(JMResult error) {
            }
        });
        return card[0];
    }

    /** "+" -> Group chat, Bob and Carol picked: the confirm screen, back from the picker. */
    static CreateChatConfirmActivity pickBobAndCarol(MainActivity main) {
        tap(openPlusItem(main, "Group chat"));
        CreateChatConfirmActivity confirm = PeopleApp.follow(main, CreateChatConfirmActivity.class);
        Intent pick = Shadows.shadowOf(confirm).peekNextStartedActivity();
        TabSelectActivity picker = PeopleApp.follow(confirm, TabSelectActivity.class);

        picker.onNameCardCheck(card("bob@im.local"));
        picker.onNameCardCheck(card("carol@im.local"));
        picker.findViewById(R.id.btnOk).performClick();
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        return confirm;
    }

    /** "+" -> Group chat, Bob and Carol picked, "Create group": the confirm screen, now finishing. */
    static CreateChatConfirmActivity createGroup(MainActivity main) {
        CreateChatConfirmActivity confirm = pickBobAndCarol(main);
        confirm.findViewById(R.id.tvCen).performClick();
        ShadowLooper.idleMainLooper();
        return confirm;
    }

    /** The members of the one chat room on the server, in order. */
    private static String onlyRoomMembers() {
        final List<ChatRoom> rooms = new ArrayList<>();
        JMToolkit.instance().getChatRoomManager().getAllChatRooms(new IJMCallback<List<ChatRoom>, JMResult>() {
            @Override
            public void onSuccess(List<ChatRoom> result) {
                rooms.addAll(result);
            }

            @Override
            public void onError(JMResult error) {
            }
        });
        assertEquals(1, rooms.size());
        List<String> members = new ArrayList<>();
        for (ChatRoom.ChatRoomMember m : rooms.get(0).getUsers()) {
            members.add(m.getId());
        }
        return members.toString();
    }

    @Test
    public void groupChatFromPickedMembers() {
        createGroup(PeopleApp.main().get());
        assertEquals("[alice@im.local, bob@im.local, carol@im.local]", onlyRoomMembers());
    }

    /** The add row reopens the picker and the picker is cancelled; the group still gets the picks. */
    @Test
    public void cancelledAddKeepsPicks() {
        CreateChatConfirmActivity confirm = pickBobAndCarol(PeopleApp.main().get());
        confirm.onAddContact();
        Intent again = Shadows.shadowOf(confirm).getNextStartedActivity();
        Shadows.shadowOf(confirm).receiveResult(again, Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper();
        confirm.findViewById(R.id.tvCen).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[alice@im.local, bob@im.local, carol@im.local]", onlyRoomMembers());
    }

    /** A group chat made twice in a session: the second group's chat opens once (the first screen, gone, hears nothing). */
    @Test
    public void secondGroupOpensItsChatOnce() {
        MainActivity main = PeopleApp.main().get();
        CreateChatConfirmActivity first = createGroup(main);
        assertEquals(ChattingActivity.class.getName(), Shadows.shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        new android.app.Instrumentation().callActivityOnDestroy(first);

        CreateChatConfirmActivity second = createGroup(main);
        assertEquals(ChattingActivity.class.getName(), Shadows.shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shadows.shadowOf(second).getNextStartedActivity());
        assertNull(Shadows.shadowOf(first).getNextStartedActivity());
    }
}
