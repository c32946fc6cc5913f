package com.jm.toolkit.utils;

public class StringResult {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
