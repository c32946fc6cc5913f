/*
 * Keeps the watermark text and an on/off flag in static fields shared by the whole process; the
 * text starts as DEFAULT_VALUE and the flag as false until a setter changes them.
 */
package com.jm.gzb.watermark;

public class WaterMarkConfig {

    public static final CharSequence DEFAULT_VALUE = "#empty#";

    private static CharSequence sContent;

    private static boolean sSwitcher;

    static {
        sContent = DEFAULT_VALUE;
        sSwitcher = false;
    }

    public static CharSequence getContent() {
        return sContent;
    }

    public static void setContent(CharSequence content) {
        WaterMarkConfig.sContent = content;
    }

     public static boolean getSwitcher() {
        return sSwitcher;
    }

    public static void setSwitcher(boolean switcher) {
        WaterMarkConfig.sSwitcher = switcher;
    }
}
