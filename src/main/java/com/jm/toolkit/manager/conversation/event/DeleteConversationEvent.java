/*
 * Carries the list of strings named delSessions for a deletion event; the setter stores the
 * caller's list without copying.
 */
package com.jm.toolkit.manager.conversation.event;

import java.util.List;

/**
 * Description:删除会话事件
 */

public class DeleteConversationEvent {
    private List<String> delSessions;

    public List<String> getDelSessions() {
        return delSessions;
    }

    public void setDelSessions(List<String> delSessions) {
        this.delSessions = delSessions;
    }
}
