/*
 * Search parameters that SearchManager serializes to JSON through these getters and setters for
 * the native contact search.
 */
package com.jm.toolkit.manager.search.param;

public class SearchContactParam {
    private String key;
    /**
     * filter is a SearchContactFilter mask and scope is a SearchUserScope code. Both default to 0
     * when unset, which is FILTER_NONE and SCOPE_ALL.
     */
    private int filter;
    private int scope;
    /**
     * tenementId is only set for TENEMENT scope and chatRoomId only for CHAT_ROOM scope. Otherwise
     * they stay null.
     */
    private String tenementId;
    private String chatRoomId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
