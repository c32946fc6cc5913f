/*
 * Holds either a participant with the number to switch to a GSM call, or an error result,
 * depending on which constructor built it.
 */
package com.jm.gzb.conf.event;

import com.jm.toolkit.JMResult;
import com.jm.toolkit.manager.conference.entity.Participator;

public class SwitchToGsmCallEvent {

    Participator participator;
    String number;
    JMResult error;

    /**
     * Success form: error stays null.
     */
    public SwitchToGsmCallEvent(Participator participator, String number) {
        this.participator = participator;
        this.number = number;
    }

    /**
     * Error form: participator and number stay null.
     */
    public SwitchToGsmCallEvent(JMResult error) {
        this.error = error;
    }

    public Participator getParticipator() {
        return participator;
    }

    public void setParticipator(Participator participator) {
        this.participator = participator;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Returns null for events built with the participant constructor.
     */
    public JMResult getError() {
        return error;
    }

    public void setError(JMResult error) {
        this.error = error;
    }
}
