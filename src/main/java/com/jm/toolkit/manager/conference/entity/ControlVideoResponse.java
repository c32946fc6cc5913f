/*
 * Holds the reply to a request that opens or closes viewing of a member's video; every field is
 * plain text with no parsing or validation.
 */
package com.jm.toolkit.manager.conference.entity;

public class ControlVideoResponse {

    private String serialNumber; //ID
    private String participatorID; //主持人号码
    private String participatorMonitoredID; //查看成员号码
    private String controlVideo;//TRUE打开视频查看 FALSE 关闭视频查看
    private String SSRC;

    /**
     * Returns the raw text with no conversion to boolean, so callers compare the string themselves
     * and letter case matters.
     */
    public String getControlVideo() {
        return controlVideo;
    }

    public void setControlVideo(String controlVideo) {
        this.controlVideo = controlVideo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getParticipatorID() {
        return participatorID;
    }

    public void setParticipatorID(String participatorID) {
        this.participatorID = participatorID;
    }

    public String getParticipatorMonitoredID() {
        return participatorMonitoredID;
    }

    public void setParticipatorMonitoredID(String participatorMonitoredID) {
        this.participatorMonitoredID = participatorMonitoredID;
    }

    /**
     * The SSRC is kept as text rather than a number, exactly as it was passed to the setter.
     */
    public String getSSRC() {
        return SSRC;
    }

    public void setSSRC(String SSRC) {
        this.SSRC = SSRC;
    }
}
