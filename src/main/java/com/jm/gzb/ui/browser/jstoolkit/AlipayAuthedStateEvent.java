package com.jm.gzb.ui.browser.jstoolkit;

/** Posted when the red-packet page reports the Alipay authorisation state (flag 1: authorised). */
public class AlipayAuthedStateEvent {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
