/*
 * Scope codes for contact searches. Unlike the filter classes, these are sequential values 0 to 4,
 * so each search picks exactly one scope.
 */
package com.jm.toolkit.manager.search.entity;

public class SearchUserScope {
    public static final int SCOPE_ALL = 0;
    /**
     * 属于同一租户的用户
     */
    public static final int TENEMENT = 1;
    /**
     * 属于同一群组的用户
     */
    public static final int CHAT_ROOM = 2;
    /**
     * 属于同一拔号上的用户
     */
    public static final int DIAL = 3;

    /**
     * 同名“好友”中搜索
     */
    public static final int FRIEND = 4;
}
