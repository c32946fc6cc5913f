/*
 * Extends the code and message extras with a box's state: an integer volume plus mute, local
 * video, remote video and slide video flags.
 */
package com.jm.gbox.selfAuth.bean;

public class MessageSyncRespondGBoxExtras extends MessageExtras {
    /**
     * Fields are public, so callers can bypass the accessors.
     */
    public int volume;
    public boolean isMute;
    public boolean isLocalVideo;
    public boolean isRemoteVideo;
    public boolean isSlideVideo;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        isLocalVideo = localVideo;
    }

    public boolean isSlideVideo() {
        return isSlideVideo;
    }

    public void setSlideVideo(boolean slideVideo) {
        isSlideVideo = slideVideo;
    }

    public boolean isRemoteVideo() {
        return isRemoteVideo;
    }

    public void setRemoteVideo(boolean remoteVideo) {
        isRemoteVideo = remoteVideo;
    }

    /**
     * Prints only mute, local video and volume; the remote and slide video flags and the inherited
     * code and message are left out.
     */
    @Override
    public String toString() {
        return "MessageSyncRespondGBoxExtras{" +
                "isMute=" + isMute +
                ", isLocalVideo=" + isLocalVideo +
                ", volume=" + volume +
                '}';
    }
}
