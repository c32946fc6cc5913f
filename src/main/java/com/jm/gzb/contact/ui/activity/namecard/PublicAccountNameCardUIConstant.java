/*
 * Extra keys for passing a mode and a public account to a name card.
 */
package com.jm.gzb.contact.ui.activity.namecard;

public class PublicAccountNameCardUIConstant {
    public static final String  EXTRA_NAME_CARD_ENUM = "EXTRA_NAME_CARD_ENUM";// 传递参数的EXTRA_NAME_CARD_ENUM 接口
    public static final String  EXTRA_PUBLIC_ACCOUNT = "EXTRA_PUBLIC_ACCOUNT";// 传递参数的PublicAccount 接口
}
