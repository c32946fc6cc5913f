/*
 * Carries one CallDetailRecord as an event payload, set and read through a plain getter and setter
 * with no checks.
 */
package com.jm.toolkit.manager.calllist.event;

import com.jm.toolkit.manager.calllist.entity.CallDetailRecord;

public class AddCallRecordEvent {
    private CallDetailRecord callDetailRecord;

    public CallDetailRecord getCallDetailRecord() {
        return callDetailRecord;
    }

    public void setCallDetailRecord(CallDetailRecord callDetailRecord) {
        this.callDetailRecord = callDetailRecord;
    }
}
