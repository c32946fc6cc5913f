package com.jm.toolkit.manager.conference.event;

import com.jm.toolkit.manager.conference.entity.Participator;

public class UpdateParticipatorEvent {
    private String serialNumber;
    private Participator participator;
    private String conferenceId;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Participator getParticipator() {
        return participator;
    }

    public void setParticipator(Participator participator) {
        this.participator = participator;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }
}
