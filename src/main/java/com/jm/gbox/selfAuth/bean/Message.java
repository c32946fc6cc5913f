package com.jm.gbox.selfAuth.bean;

/**
 * A message pushed to a box through selfAuth.device.pushMessageToGBox: its type (for example
 * "syncGboxState") and the extras that go with it.
 */
public class Message {
    private String type;
    private MessageExtras extras;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MessageExtras getExtras() {
        return extras;
    }

    public void setExtras(MessageExtras extras) {
        this.extras = extras;
    }
}
