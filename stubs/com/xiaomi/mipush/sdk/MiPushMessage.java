// Stand-in for the Xiaomi MiPush SDK (vendor library), which can't be had here. There is no MiPush service on this device.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;
    private String description;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", description=" + description + "}";
    }
}
