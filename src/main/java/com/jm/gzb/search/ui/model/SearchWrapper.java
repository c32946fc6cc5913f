/*
 * Holds one search result row: a position index, one of a contact result, a message result or a
 * user bean, and display strings for time and file messages. The class has only getters and
 * setters, so nothing enforces which result field is set. Every field stays null or 0 until its
 * setter runs, so callers must check for null.
 */
package com.jm.gzb.search.ui.model;

import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.search.entity.SearchMessageResult;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;

public class SearchWrapper {

    /**
     * Position value supplied by the caller; this class neither computes nor validates it.
     */
    private int index;
    private SearchContactResult searchContactResult;
    private SearchMessageResult searchMessageResult;
    private String time;

    /**
     * 文件消息类型
     */
    private String fileMessageDesc;
    /**
     * Kept as a preformatted string rather than a number, so any unit formatting happens before it
     * is set.
     */
    private String fileMessageSize;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SearchContactResult getSearchContactResult() {
        return searchContactResult;
    }

    public void setSearchContactResult(SearchContactResult searchContactResult) {
        this.searchContactResult = searchContactResult;
    }

    public SearchMessageResult getSearchMessageResult() {
        return searchMessageResult;
    }

    public void setSearchMessageResult(SearchMessageResult searchMessageResult) {
        this.searchMessageResult = searchMessageResult;
    }

    /**
     * Declared after the other accessors, but it is just another optional payload, null until
     * setUserBean is called.
     */
    private SearchNodeUserResult.UserBean userBean;

    public SearchNodeUserResult.UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(SearchNodeUserResult.UserBean userBean) {
        this.userBean = userBean;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFileMessageDesc() {
        return fileMessageDesc;
    }

    public void setFileMessageDesc(String fileMessageDesc) {
        this.fileMessageDesc = fileMessageDesc;
    }

    public String getFileMessageSize() {
        return fileMessageSize;
    }

    public void setFileMessageSize(String fileMessageSize) {
        this.fileMessageSize = fileMessageSize;
    }
}
