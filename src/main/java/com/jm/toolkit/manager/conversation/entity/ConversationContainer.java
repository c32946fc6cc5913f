package com.jm.toolkit.manager.conversation.entity;

import java.util.List;

public class ConversationContainer {
    private List<Conversation> convs;

    public List<Conversation> getConvs() {
        return convs;
    }

    public void setConvs(List<Conversation> convs) {
        this.convs = convs;
    }
}
