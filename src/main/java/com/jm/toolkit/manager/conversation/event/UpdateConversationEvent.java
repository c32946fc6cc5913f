package com.jm.toolkit.manager.conversation.event;

import com.jm.toolkit.manager.conversation.entity.Conversation;
import java.util.List;

public class UpdateConversationEvent {
    private List<Conversation> conversations;

    public List<Conversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }
}
