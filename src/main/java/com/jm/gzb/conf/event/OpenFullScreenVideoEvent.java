/*
 * Carries a participant, a video stream ssrc and an operation string for a full-screen video
 * request.
 */
package com.jm.gzb.conf.event;

import com.jm.toolkit.manager.conference.entity.Participator;

public class OpenFullScreenVideoEvent {

    Participator participator;
    int ssrc;
    String operation;

    /**
     * The long ssrc is cast to int, which keeps only its low 32 bits; for example, 4294967297
     * becomes 1 and 4294967295 becomes -1.
     */
    public OpenFullScreenVideoEvent(Participator participator,long ssrc, String operation) {
        this.participator = participator;
        this.ssrc = (int) ssrc;
        this.operation = operation;
    }

    public int getSsrc() {
        return ssrc;
    }

    /**
     * Narrows the long to int the same way the constructor does.
     */
    public void setSsrc(long ssrc) {
        this.ssrc = (int) ssrc;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Participator getParticipator() {
        return participator;
    }

    public void setParticipator(Participator participator) {
        this.participator = participator;
    }
}
