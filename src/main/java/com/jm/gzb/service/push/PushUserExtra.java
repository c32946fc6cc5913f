/*
 * Holds push settings parsed with fastjson from the push core's user extra string: the activity to
 * open on tap and whether new messages play a sound or vibrate. The field initializers are the
 * defaults, kept for any key missing from the JSON and for the fallback object used when parsing
 * throws.
 */
package com.jm.gzb.service.push;

public class PushUserExtra {
    private String mainActivityClassName = "com.jm.gzb.main.ui.MainActivity";
    private boolean newMessageHasSound = true;
    private boolean newMessageHasVibrate = true;

    public PushUserExtra() {
    }

    public String getMainActivityClassName() {
        return mainActivityClassName;
    }

    public void setMainActivityClassName(String mainActivityClassName) {
        this.mainActivityClassName = mainActivityClassName;
    }

    public boolean isNewMessageHasSound() {
        return newMessageHasSound;
    }

    public void setNewMessageHasSound(boolean newMessageHasSound) {
        this.newMessageHasSound = newMessageHasSound;
    }

    public boolean isNewMessageHasVibrate() {
        return newMessageHasVibrate;
    }

    public void setNewMessageHasVibrate(boolean newMessageHasVibrate) {
        this.newMessageHasVibrate = newMessageHasVibrate;
    }
}
