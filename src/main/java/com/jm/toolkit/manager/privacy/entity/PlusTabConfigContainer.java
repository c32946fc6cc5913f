/*
 * Wraps one PlusTabConfig so it can be read or replaced as a single nested property.
 */
package com.jm.toolkit.manager.privacy.entity;

public class PlusTabConfigContainer {
    private PlusTabConfig plusTabConfig;

    public PlusTabConfig getPlusTabConfig() {
        return plusTabConfig;
    }

    public void setPlusTabConfig(PlusTabConfig plusTabConfig) {
        this.plusTabConfig = plusTabConfig;
    }
}
