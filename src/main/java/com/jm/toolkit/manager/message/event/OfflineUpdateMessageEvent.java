/*
 * Carries a batch of messages as one event; both the constructor and the setter store the given
 * list reference as is.
 */
package com.jm.toolkit.manager.message.event;

import com.jm.toolkit.manager.message.entity.BaseMessage;

import java.util.List;

public class OfflineUpdateMessageEvent {
    private List<BaseMessage> baseMessages;

    public OfflineUpdateMessageEvent(List<BaseMessage> baseMessages) {
        this.baseMessages = baseMessages;
    }

    public List<BaseMessage> getBaseMessages() {
        return baseMessages;
    }

    public void setBaseMessages(List<BaseMessage> baseMessages) {
        this.baseMessages = baseMessages;
    }
}
