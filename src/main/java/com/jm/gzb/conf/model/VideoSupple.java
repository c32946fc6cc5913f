/*
 * Tracks a participant together with three stream ids: the main ssrc, the share ssrc and the
 * full-screen ssrc. Each starts at -1, which equals SSRC_NULL.
 */
package com.jm.gzb.conf.model;

import com.jm.toolkit.manager.conference.entity.Participator;

public class VideoSupple {

    /**
     * These marker values sit outside the range that isSsrcEffective accepts, so either marker
     * reads as having no usable stream.
     */
    public static final int SSRC_NULL = -1;
    public static final int SSRC_QUERYING = -2;

    private Participator mParticipator;
    long ssrc = -1;
    long shareSsrc = -1;
    long fullScreenSsrc = -1;

    public VideoSupple(Participator participator) {
        mParticipator = participator;
    }

    public Participator getParticipator() {
        return mParticipator;
    }

    public long getSsrc() {
        return ssrc;
    }

    /**
     * Takes an int and widens it to long, so negative markers keep their value.
     */
    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public long getShareSsrc() {
        return shareSsrc;
    }

    public void setShareSsrc(int shareSsrc) {
        this.shareSsrc = shareSsrc;
    }

    /**
     * Only a positive ssrc counts, so SSRC_NULL, SSRC_QUERYING and 0 all return false.
     */
    public boolean isSsrcEffective() {
        return ssrc > 0;
    }

    public long getFullScreenSsrc() {
        return fullScreenSsrc;
    }

    public void setFullScreenSsrc(long fullScreenSsrc) {
        this.fullScreenSsrc = fullScreenSsrc;
    }
}
