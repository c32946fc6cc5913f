/*
 * Single-field holder whose filter MiscDataManager serializes to JSON for the recent-contacts
 * native call.
 */
package com.jm.toolkit.manager.misc.param;

public class GetRecentContactsParam {
    private int filter;

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }
}
