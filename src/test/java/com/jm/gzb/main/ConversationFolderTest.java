package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.activity.ConversationGroupActivity;
import com.jm.gzb.main.ui.activity.ConversationGroupManagerActivity;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.ConversationGrouping;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A session is moved into a new conversation folder, which then opens with it inside. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ConversationFolderTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void sessionMovedIntoNewFolderAndFolderOpens() {
        MainActivity main = PeopleApp.main().get();
        ConversationListTest.send("bob@im.local", "Lunch at noon?");
        ConversationListTest.send("carol@im.local", "Quote is ready");
        RecyclerView rv = ConversationListTest.list(main);
        int bob = PeopleApp.texts(rv.getChildAt(0)).contains("Lunch at noon?") ? 0 : 1;
        ConversationListTest.menu(rv.getChildAt(bob), main.getString(R.string.main_move_in_group));

        ConversationGroupManagerActivity manager = PeopleApp.follow(main, ConversationGroupManagerActivity.class);
        PeopleApp.settle();
        // with no folder yet the screen asks for the first one's name
        Dialog create = ShadowDialog.getLatestDialog();
        editText(create.getWindow().getDecorView()).setText("Suppliers");
        PlusMenuTest.tap(PlusMenuTest.find(create.getWindow().getDecorView(), main.getString(R.string.ok)));

        RecyclerView groups = manager.findViewById(R.id.rv_main);
        PeopleApp.layOut(groups);
        assertEquals("Suppliers", PeopleApp.texts(groups).get(0));
        PlusMenuTest.tap(groups.getChildAt(0));
        manager.findViewById(R.id.tv_ok).performClick();
        PeopleApp.settle();

        rv = ConversationListTest.list(main);
        assertEquals(2, rv.getAdapter().getItemCount());
        View folder = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (PeopleApp.texts(rv.getChildAt(i)).contains("Suppliers")) {
                folder = rv.getChildAt(i);
            }
        }
        PlusMenuTest.tap(folder);
        ConversationGroupActivity opened = PeopleApp.follow(main, ConversationGroupActivity.class);
        RecyclerView inside = opened.findViewById(R.id.rv_main);
        PeopleApp.layOut(inside);
        assertEquals(1, inside.getAdapter().getItemCount());
        assertTrue(PeopleApp.texts(inside).contains("Lunch at noon?"));
    }

    /**
     * A folder holding a room, then five more; once the room's picture has loaded, the
     * folder picker still shows every folder on the phone's screen.
     */
    @Test
    @Config(qualifiers = "w392dp-h850dp")
    public void everyFolderStaysOnTheScreenOnceARoomsPictureLoads() throws Exception {
        MainActivity main = PeopleApp.main().get();
        JMToolkit.instance().getChatRoomManager().createChatRoom("Launch team", "", "t1", Arrays.asList("bob@im.local", "carol@im.local"), null);
        PeopleApp.settle();
        String room = null;
        for (com.alibaba.fastjson.JSONObject r : standin.jmtoolkit.NativeCore.server().chatRooms.values()) {
            room = "Launch team".equals(r.getString("subject")) ? r.getString("id") : room;
        }
        ConversationListTest.send(room, "hello all");
        String[] names = {"Rooms", "Clients", "Partners", "Suppliers", "Vendors", "Friends"};
        List<String> ids = new ArrayList<>();
        for (String name : names) {
            JMToolkit.instance().getConversationManager().createConversationGrouping(name, new IJMCallback<ConversationGrouping, JMResult>() {
                @Override
                public void onSuccess(ConversationGrouping result) {
                    ids.add(result.getId());
                }

                @Override
                public void onError(JMResult error) {
                }
            });
            PeopleApp.settle();
        }
        JMToolkit.instance().getConversationManager().insertIntoConversationGrouping(ids.get(0), room, null);
        PeopleApp.settle();

        ConversationGroupManagerActivity.startActivity(main, room, "", 0);
        ConversationGroupManagerActivity manager = PeopleApp.follow(main, ConversationGroupManagerActivity.class);
        RecyclerView groups = manager.findViewById(R.id.rv_main);
        // the room's picture loads off the main thread
        for (int i = 0; i < 300 && (groups.getChildCount() == 0 || ((ImageView) groups.getChildAt(0).findViewById(R.id.iv_avatar_1)).getDrawable() == null); i++) {
            PeopleApp.settle();
            Thread.sleep(10);
        }
        PeopleApp.settle();
        Rect screen = new Rect();
        groups.getGlobalVisibleRect(screen);
        for (String name : names) {
            View title = PlusMenuTest.find(groups, name);
            Rect at = new Rect();
            assertTrue(name + " is not on the screen", title != null && title.getGlobalVisibleRect(at) && screen.contains(at));
        }
    }
}
