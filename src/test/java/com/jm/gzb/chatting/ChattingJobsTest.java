package com.jm.gzb.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.ui.view.GzbChatInputMenu;
import com.jm.gzb.chatting.ui.view.GzbChatPrimaryMenu;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.jm.gzb.system.GzbApplication;

import java.util.List;

/** The chat screen's jobs, from opening a chat as the conversation list does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class ChattingJobsTest extends ChatTestBase {

    private ChattingActivity openChat(String session) {
        ChattingActivity.startActivity(start, session);
        return open(ChattingActivity.class, lastStarted(ChattingActivity.class));
    }

    private void sendText(ChattingActivity chat, String text) {
        GzbChatInputMenu menu = chat.findViewById(R.id.input_menu);
        EditText input = menu.getInputEditText();
        input.setText(text);
        Button send = ((GzbChatPrimaryMenu) menu.getPrimaryMenu()).getSendButton();
        send.performClick();
        idle();
    }

    @Test
    public void c1_openChatAndSendText_showsInChatAndConversationList() {
        ChattingActivity chat = openChat(BOB);
        sendText(chat, "hello bob");

        RecyclerView list = chat.findViewById(R.id.rv_chatting);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getAdapter().getItemCount() >= 1);
        assertTrue(containsText(list, "hello bob"));
        GzbChatInputMenu menu = chat.findViewById(R.id.input_menu);
        assertEquals("", menu.getInputEditText().getText().toString());

        final Conversation[] conv = new Conversation[1];
        JMToolkit.instance().getConversationManager().getConversation(BOB, new IJMCallback<Conversation, JMResult>() {
            @Override
            public void onSuccess(Conversation result) {
                conv[0] = result;
            }

            @Override
            public void onError(JMResult error) {
            }
        });
        idle();
        assertEquals("hello bob", conv[0].getSubtitle());
    }
}
