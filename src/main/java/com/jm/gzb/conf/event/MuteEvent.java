/*
 * Holds either a mute or unmute request for one participant or an operation result, depending on
 * which constructor built it. Fields the chosen constructor does not set stay null or false.
 */
package com.jm.gzb.conf.event;

import com.jm.toolkit.JMResult;
import com.jm.toolkit.manager.conference.entity.Participator;

/**
 * 1.操作参会方静音或取消静音
 * 2.返回操作错误
 */
public class MuteEvent {

    Participator participator;
    boolean mute;
    JMResult jmResult;

    /**
     * Request form: jmResult stays null here.
     */
    public MuteEvent(Participator participator, boolean mute) {
        this.participator = participator;
        this.mute = mute;
    }

    /**
     * Result form: participator stays null and mute stays false.
     */
    public MuteEvent(JMResult jmResult) {
        this.jmResult = jmResult;
    }

    public Participator getParticipator() {
        return participator;
    }

    public void setParticipator(Participator participator) {
        this.participator = participator;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public JMResult getJmResult() {
        return jmResult;
    }

    public void setJmResult(JMResult jmResult) {
        this.jmResult = jmResult;
    }
}
