/*
 * Holds the destination and RemoteControl payload that ControlManager fills and serializes with
 * fastjson, so these getters set the JSON keys "to" and "control".
 */
package com.jm.toolkit.manager.control.param;

import com.jm.toolkit.manager.control.entity.RemoteControl;

public class RequestRemoteControlParam {

    private String to;

    private RemoteControl control;

    public RemoteControl getControl() {
        return control;
    }

    public void setControl(RemoteControl control) {
        this.control = control;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

}
