package com.jm.gzb.ui.browser.jstoolkit;

/** Posted when a red-packet page says whether it shows its own right bar button (value). */
public class RedPacketDetailRigthButtonEvent {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
