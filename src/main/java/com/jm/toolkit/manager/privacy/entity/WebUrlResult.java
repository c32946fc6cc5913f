package com.jm.toolkit.manager.privacy.entity;

public class WebUrlResult {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
