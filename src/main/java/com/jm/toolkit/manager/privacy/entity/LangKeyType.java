/*
 * Integer constants 0 through 8 tag which kind of localized text a language key refers to: public
 * account or app names, app session and message extensions, tenant full and short names, and
 * personal or tenant cards.
 */
package com.jm.toolkit.manager.privacy.entity;

/**
 * Holds no state; its constants run consecutively from 0 with no gaps.
 */
public class LangKeyType {

    /**
     * 公众号名称
     */
    public static final int LANG_KEY_PUBLIC_ACCOUNT_NAME = 0;
    /**
     * app名称
     */
    public static final int LANG_KEY_APP_NAME = 1;
    /**
     * app会话扩展
     */
    public static final int LANG_KEY_APP_SESSION_EXT = 2;
    /**
     * app消息扩展
     */
    public static final int LANG_KEY_APP_MSG_EXT = 3;
    /**
     * 租户名
     */
    public static final int LANG_KEY_TENEMENT_NAME = 4;
    /**
     * 租户短名
     */
    public static final int LANG_KEY_TENEMENT_SHORT_NAME = 5;
    /**
     * 个人名片
     */
    public static final int LANG_KEY_VCARD_PERSONAL = 6;
    /**
     * 企业名片
     */
    public static final int LANG_KEY_VCARD_TENEMENT = 7;
    /**
     * 企业名片扩展
     */
    public static final int LANG_KEY_VCARD_TENEMENT_EXT = 8;

}
