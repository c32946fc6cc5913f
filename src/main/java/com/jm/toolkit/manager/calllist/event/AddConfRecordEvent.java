/*
 * Carries one ConfDetailRecord as an event payload, set and read through a plain getter and setter
 * with no checks.
 */
package com.jm.toolkit.manager.calllist.event;

import com.jm.toolkit.manager.calllist.entity.ConfDetailRecord;

public class AddConfRecordEvent {
    private ConfDetailRecord confDetailRecord;

    public ConfDetailRecord getConfDetailRecord() {
        return confDetailRecord;
    }

    public void setConfDetailRecord(ConfDetailRecord confDetailRecord) {
        this.confDetailRecord = confDetailRecord;
    }
}
