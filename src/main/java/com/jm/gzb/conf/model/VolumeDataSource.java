/*
 * Pairs a participant with a volume value; both come in through the constructor and the setters
 * can replace them.
 */
package com.jm.gzb.conf.model;

import com.jm.toolkit.manager.conference.entity.Participator;

public class VolumeDataSource {
    private Participator mParticipator;
    /**
     * Stored as given, with no range check.
     */
    private int mVolume;

    public VolumeDataSource(Participator participator, int volume) {
        mParticipator = participator;
        mVolume = volume;
    }

    public Participator getParticipator() {
        return mParticipator;
    }

    public void setParticipator(Participator participator) {
        mParticipator = participator;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }
}
