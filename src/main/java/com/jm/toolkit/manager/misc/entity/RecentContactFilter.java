/*
 * Int flags for filtering recent contacts. Each type is a distinct power of two, so flags combine
 * with bitwise OR; for example USER | VISITOR is 5, and ALL sets all eight low bits.
 */
package com.jm.toolkit.manager.misc.entity;

public class RecentContactFilter {
    /**
     * 无类型
     */
    public static final int NONE = 0;
    /**
     * 用户
     */
    public static final int USER = 1;
    /**
     * 群组
     */
    public static final int CHAT_ROOM =2;

    /**
     * 游客
     */
    public static final int VISITOR = 4;

    /**
     * 呼叫用户
     */
    public static final int CALL_USER = 8;

    /**
     * 全部
     */
    public static final int ALL = 255;
}
