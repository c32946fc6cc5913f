/*
 * Plain data holder passed as the Command argument of ServerInterface.gboxProjection. It carries a
 * type string, a serial number, conference and resource strings, call details from the voiptoolkit
 * entities, and two remote flags. The three TYPE_ constants hold fixed strings that sit beside the
 * type field.
 */
package com.jm.gbox.selfAuth.bean;

import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;

public class Command {
    public static final String TYPE_CALL = "callProjection";
    public static final String TYPE_YJHS = "yjhsProjection";
    public static final String TYPE_CONFERENCE = "conferenceProjection";
    /**
     * Fields have package access, so other classes in this bean package can read and write them
     * without the accessors.
     */
    String serialNumber;
    String type;
    String conferenceId;
    String conferenceSipAccount;
    String resource;
    /**
     * CallNumber and CallInfo are entity types from the voiptoolkit library, stored by reference.
     */
    CallNumber callNumber;
    CallInfo callInfo;
    boolean isRemoteVideo;
    boolean isRemoteSlide;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConferenceSipAccount() {
        return conferenceSipAccount;
    }

    public void setConferenceSipAccount(String conferenceSipAccount) {
        this.conferenceSipAccount = conferenceSipAccount;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public CallNumber getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(CallNumber number) {
        this.callNumber = number;
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public boolean isRemoteVideo() {
        return isRemoteVideo;
    }

    /**
     * The setter drops the is prefix that the field keeps, so JavaBeans-style tools see a property
     * named remoteVideo, read through isRemoteVideo().
     */
    public void setRemoteVideo(boolean remoteVideo) {
        isRemoteVideo = remoteVideo;
    }

    public boolean isRemoteSlide() {
        return isRemoteSlide;
    }

    public void setRemoteSlide(boolean remoteSlide) {
        isRemoteSlide = remoteSlide;
    }
}
