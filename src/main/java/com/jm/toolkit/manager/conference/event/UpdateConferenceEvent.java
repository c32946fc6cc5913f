package com.jm.toolkit.manager.conference.event;

import com.jm.toolkit.manager.conference.entity.Conference;

public class UpdateConferenceEvent {
    private Conference conference;

    public Conference getConference() {
        return conference;
    }

    public void setConference(Conference conference) {
        this.conference = conference;
    }
}
