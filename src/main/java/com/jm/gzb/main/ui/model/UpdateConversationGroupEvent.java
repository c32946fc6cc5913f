package com.jm.gzb.main.ui.model;

import com.jm.toolkit.manager.conversation.entity.Conversation;

import java.util.ArrayList;

/**
 * Posted on the EventBus when the conversation list is loaded: the conversation groups (folders)
 * among the conversations, for the group screens to refresh from.
 */
public class UpdateConversationGroupEvent {

    private ArrayList<Conversation> conversations;

    public ArrayList<Conversation> getConversations() {
        return conversations;
    }

    public void setConversations(ArrayList<Conversation> conversations) {
        this.conversations = conversations;
    }
}
