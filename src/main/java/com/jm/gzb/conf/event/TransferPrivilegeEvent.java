/*
 * Pairs the participant whose privilege is transferred with an optional error result.
 */
package com.jm.gzb.conf.event;

import com.jm.toolkit.JMResult;
import com.jm.toolkit.manager.conference.entity.Participator;

/**
 * 转移权限
 */

public class TransferPrivilegeEvent {

    Participator participator;
    JMResult error;

    /**
     * Leaves error null.
     */
    public TransferPrivilegeEvent(Participator participator) {
        this.participator = participator;
    }

    /**
     * Keeps the participant alongside the result, so a failed transfer still names who it was for.
     */
    public TransferPrivilegeEvent(Participator participator, JMResult jmResult) {
        this.participator = participator;
        this.error = jmResult;
    }

    public Participator getParticipator() {
        return participator;
    }

    public void setParticipator(Participator participator) {
        this.participator = participator;
    }

    public JMResult getError() {
        return error;
    }

    public void setError(JMResult error) {
        this.error = error;
    }
}
