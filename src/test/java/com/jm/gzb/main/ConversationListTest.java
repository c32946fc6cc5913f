package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.message.entity.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The conversation list shows my sessions; a long press pins or deletes one; with a room among
 * them every session stays on the phone's screen once the avatars are in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ConversationListTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    static void send(String to, String text) {
        TextMessage message = new TextMessage();
        message.setSession(to);
        message.setContent(text);
        JMToolkit.instance().getMessageManager().sendMessage(message);
        PeopleApp.settle();
    }

    static RecyclerView list(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.ryv_conversation_list);
        PeopleApp.layOut(rv);
        return rv;
    }

    static void menu(View row, String item) {
        row.performLongClick();
        PeopleApp.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        PeopleApp.layOut(content);
        PlusMenuTest.tap(PlusMenuTest.find(content, item));
    }

    @Test
    public void sessionsArePinnedAndDeletedFromTheirMenu() {
        MainActivity main = PeopleApp.main().get();
        send("bob@im.local", "Lunch at noon?");
        send("carol@im.local", "Quote is ready");
        RecyclerView rv = list(main);
        assertEquals(2, rv.getAdapter().getItemCount());
        List<String> texts = PeopleApp.texts(rv);
        assertTrue(texts.toString(), texts.contains("Quote is ready") && texts.contains("Lunch at noon?"));

        View bobRow = rv.getChildAt(texts.indexOf("Lunch at noon?") < texts.indexOf("Quote is ready") ? 0 : 1);
        menu(bobRow, "Top");
        rv = list(main);
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.viewTopBackground).getVisibility());
        assertTrue(PeopleApp.texts(rv.getChildAt(0)).contains("Lunch at noon?"));

        menu(rv.getChildAt(0), org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.delete_in_conversation));
        rv = list(main);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(PeopleApp.texts(rv).contains("Quote is ready"));
    }

    /** A room's avatar is drawn at the row's avatar size: the two person chats under it stay in the list's bounds. */
    @Test
    @Config(qualifiers = "w392dp-h850dp")
    public void everySessionStaysOnTheScreenOnceTheAvatarsLoad() throws Exception {
        MainActivity main = PeopleApp.main().get();
        send("bob@im.local", "Lunch at noon?");
        send("carol@im.local", "Quote is ready");
        JMToolkit.instance().getChatRoomManager().createChatRoom("", "", null,
                Arrays.asList("bob@im.local", "carol@im.local"), Collections.<String>emptyList(), null);
        PeopleApp.settle();
        send(standin.jmtoolkit.NativeCore.server().chatRooms.keySet().iterator().next(), "hello all");
        RecyclerView rv = main.findViewById(R.id.ryv_conversation_list);
        // the room's avatar comes from the picture loader's threads
        com.jm.gzb.call.CallStandIns.await(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                if (PeopleApp.texts(row).contains("hello all")) {
                    return ((ImageView) row.findViewById(R.id.imageAvatar)).getDrawable() != null;
                }
            }
            return false;
        });
        PeopleApp.settle();
        Rect list = new Rect();
        assertTrue(rv.getGlobalVisibleRect(list));
        for (String text : new String[]{"hello all", "Quote is ready", "Lunch at noon?"}) {
            View row = PlusMenuTest.find(rv, text);
            Rect r = new Rect();
            assertTrue(text + " in " + PeopleApp.texts(rv), row != null && row.isShown() && row.getGlobalVisibleRect(r) && list.contains(r));
        }
    }
}
