/*
 * Integer modes for the name card screen; the launch helpers pass them as an intent extra.
 */
package com.jm.gzb.contact.ui.activity.namecard;

public class NameCardEnum {
    /**
     * Must stay 0 because onCreate uses 0 as the default when no mode is passed.
     */
    public static final int ENUM_NORMAL = 0;//默认值必须是0
    public static final int ENUM_ADD = 1;
    public static final int ENUM_CANCEL = 2;
    public static final int ENUM_UN_CLICK_ADD = 3;
    public static final int ENUM_UN_CLICK_CANCEL = 4;

}
