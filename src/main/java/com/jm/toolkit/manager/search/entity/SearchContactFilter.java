/*
 * Bit values for choosing which kinds of contacts a contact search returns.
 */
package com.jm.toolkit.manager.search.entity;

public class SearchContactFilter {
    public static final int FILTER_NONE = 0;
    /**
     * 联系人
     */
    public static final int FILTER_VCARD = 1;
    /**
     * 群组
     */
    public static final int FILTER_CHAT_ROOM = 2;
    /**
     * 公众号
     */
    public static final int FILTER_PUBLIC_ACCOUNT = 4;
    /**
     * 本地联系人（通讯录）
     */
    public static final int FILTER_LOCAL_CONTACT = 8;
    /**
     * 用户群组
     */
    public static final int FILTER_USER_GROUP = 16;

    /**
     * 255 sets bits 0 to 7. That covers all five flags above (1+2+4+8+16 = 31) plus three more
     * bits.
     */
    public static final int FILTER_ALL = 255;
}
