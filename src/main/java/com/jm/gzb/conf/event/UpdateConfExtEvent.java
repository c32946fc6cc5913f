/*
 * Wraps one conference extended-info object for an update of the conference's extra attributes;
 * the constructor sets it and the setter can replace it.
 */
package com.jm.gzb.conf.event;

import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;

/**
 * 更新会议附加属性
 */
public class UpdateConfExtEvent {

    ConferenceExtInfo conferenceExtInfo;

    public UpdateConfExtEvent(ConferenceExtInfo conferenceExtInfo) {
        this.conferenceExtInfo = conferenceExtInfo;
    }

    public ConferenceExtInfo getConferenceExtInfo() {
        return conferenceExtInfo;
    }

    public void setConferenceExtInfo(ConferenceExtInfo conferenceExtInfo) {
        this.conferenceExtInfo = conferenceExtInfo;
    }
}
