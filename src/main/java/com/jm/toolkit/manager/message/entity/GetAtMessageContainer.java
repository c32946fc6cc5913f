/*
 * Wrapper whose container list is filled from JSON; getMessages turns each container into a typed
 * message through MessageContainer.toMessage, keeping list order.
 */
package com.jm.toolkit.manager.message.entity;

import java.util.ArrayList;
import java.util.List;

public class GetAtMessageContainer {

    private List<MessageContainer> containers;

    public List<MessageContainer> getContainers() {
        return containers;
    }

    public void setContainers(List<MessageContainer> containers) {
        this.containers = containers;
    }

    /**
     * Builds a new list on each call, and a null containers field gives an empty list instead of
     * null.
     */
    public List<BaseMessage> getMessages() {
        List<BaseMessage> messages = new ArrayList<>();
        if (containers != null) {
            for (MessageContainer container : containers) {
                messages.add(container.toMessage());
            }
        }
        return messages;
    }
}
