package com.jm.gzb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.main.ui.activity.ConversationGroupActivity;
import com.jm.gzb.main.ui.activity.ConversationGroupManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;
import org.robolectric.shadows.ShadowDialog;

/** B4: a session is moved into a new conversation folder, which then opens with it inside. */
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
}
