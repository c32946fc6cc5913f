/*
 * Wraps one BaseMessage as an event payload; the constructor sets it and the setter can swap it
 * afterwards.
 */
package com.jm.toolkit.manager.message.event;

import com.jm.toolkit.manager.message.entity.BaseMessage;

public class SentMessageEvent {
    private BaseMessage baseMessage;

    public SentMessageEvent(BaseMessage message) {
        baseMessage = message;
    }

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    public void setBaseMessage(BaseMessage baseMessage) {
        this.baseMessage = baseMessage;
    }
}
