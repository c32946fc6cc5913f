/*
 * Plain holder of five string values passed together as one parameter object; only the stream type
 * starts non-null, because the constructor presets it.
 */
package com.jm.toolkit.manager.conference.param;

public class CreateConfLiveParam {
    private String conferenceId;
    private String theme;
    private String chairman;
    private String confType;
    private String streamType;

    /**
     * Presets streamType to "singleStreamPublisher" so a caller that never calls setStreamType
     * still has a value; the other four fields stay null until set.
     */
    public CreateConfLiveParam() {
        streamType = "singleStreamPublisher";
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getChairman() {
        return chairman;
    }

    public void setChairman(String chairman) {
        this.chairman = chairman;
    }

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }
}
