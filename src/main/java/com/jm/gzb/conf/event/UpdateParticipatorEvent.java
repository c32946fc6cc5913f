package com.jm.gzb.conf.event;

import com.jm.toolkit.manager.conference.entity.Participator;

/**
 * Posted by ConfControlPresenter for one changed participant. type: 0 update, 1 removed, 2 added,
 * 4 slide sharing opened or closed.
 */
public class UpdateParticipatorEvent {

    private Participator participator;
    private int type;

    public UpdateParticipatorEvent(Participator participator, int type) {
        this.participator = participator;
        this.type = type;
    }

    public Participator getParticipator() {
        return participator;
    }

    public int getType() {
        return type;
    }
}
