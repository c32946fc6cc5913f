package com.jm.toolkit.manager.control.event;

import com.jm.toolkit.manager.control.entity.RemoteControl;

public class RemoteControlEvent {
    private String requestId;
    private String from;
    private RemoteControl control;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public RemoteControl getControl() {
        return control;
    }

    public void setControl(RemoteControl control) {
        this.control = control;
    }
}
