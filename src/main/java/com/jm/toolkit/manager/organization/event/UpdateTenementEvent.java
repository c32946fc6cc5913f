/*
 * Holds one tenement id in a mutable bean, set and read only through its accessors.
 */
package com.jm.toolkit.manager.organization.event;

public class UpdateTenementEvent {
    private String tenementId;

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }
}
