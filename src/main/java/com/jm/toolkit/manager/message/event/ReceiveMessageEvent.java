/*
 * Wraps one BaseMessage as an event payload; the constructor sets it and the setter can replace it
 * later.
 */
package com.jm.toolkit.manager.message.event;

import com.jm.toolkit.manager.message.entity.BaseMessage;

public class ReceiveMessageEvent {
    private BaseMessage baseMessage;

    public ReceiveMessageEvent(BaseMessage message) {
        baseMessage = message;
    }

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    public void setBaseMessage(BaseMessage baseMessage) {
        this.baseMessage = baseMessage;
    }
}
