/*
 * Launch event that sets the inherited type to 2 and carries a single sign-on url; toString prints
 * only the url.
 */
package com.velreren.gzbx.base;

public class SysIpcEvent extends SysLaunchEvent {
    public String url;//单点事件携带的数据
    public SysIpcEvent(String url) {
        type=2;
        this.url=url;
    }

    @Override
    public String toString() {
        return "SysIpcEvent{" +
                "url='" + url + '\'' +
                '}';
    }
}
