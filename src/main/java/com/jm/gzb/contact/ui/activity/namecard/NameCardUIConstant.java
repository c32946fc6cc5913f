/*
 * Result extra keys that the name card screen returns to its caller.
 */
package com.jm.gzb.contact.ui.activity.namecard;

public class NameCardUIConstant {
    public static final String  EXTRA_NAME_CARD_ENUM = "EXTRA_NAME_CARD_ENUM";// 传递参数的EXTRA_NAME_CARD_ENUM 接口
    public static final String  EXTRA_VCARD_ID = "EXTRA_VCARD_ID";// 传递参数的EXTRA_VCARD_ID 接口

}
