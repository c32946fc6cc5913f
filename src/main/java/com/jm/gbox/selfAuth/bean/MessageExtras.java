/*
 * Base payload for message extras, holding a code and a text message as public fields with
 * matching accessors.
 */
package com.jm.gbox.selfAuth.bean;

public class MessageExtras {

    public String extra_code;
    public String extra_message;

    public String getExtra_code() {
        return extra_code;
    }

    public void setExtra_code(String extra_code) {
        this.extra_code = extra_code;
    }

    public String getExtra_message() {
        return extra_message;
    }

    public void setExtra_message(String extra_message) {
        this.extra_message = extra_message;
    }
}
