package com.jm.gzb.conf.event;

import com.jm.toolkit.manager.conference.entity.Conference;

/**
 * Posted by ConfControlPresenter when the whole conference was queried or changed, so the
 * conference screens redraw from it.
 */
public class UpdateConfEvent {

    private Conference conference;

    public UpdateConfEvent(Conference conference) {
        this.conference = conference;
    }

    public Conference getConference() {
        return conference;
    }
}
