/*
 * Mutable holder for a synchronization progress report: a session string, completed and total
 * counts, and a list of message containers. Having only the implicit no-arg constructor, every
 * field starts null until its setter is called.
 */
package com.jm.toolkit.manager.message.event;

import com.jm.toolkit.manager.message.entity.MessageContainer;

import java.util.List;

public class SynchronizeMessageEvent {
    private String session;
    /**
     * Both counts are strings, so callers must parse them before any arithmetic such as
     * completeCount divided by totalCount.
     */
    private String completeCount;
    private String totalCount;
    private List<MessageContainer> containers;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(String completeCount) {
        this.completeCount = completeCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<MessageContainer> getContainers() {
        return containers;
    }

    public void setContainers(List<MessageContainer> containers) {
        this.containers = containers;
    }
}
