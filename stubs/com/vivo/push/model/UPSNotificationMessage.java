// Stand-in for the vivo push SDK (vendor library), which can't be had here. There is no vivo push service on this device.
package com.vivo.push.model;

/** A notification the vivo push service showed; carries its title and content. */
public class UPSNotificationMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
