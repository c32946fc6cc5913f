package com.jm.pushtoolkit.entity;

/**
 * The sound a push asks for, by its wire string. NONE means play nothing.
 */
public enum Sound {
    NONE("none"),
    DEFAULT("default");

    private final String name;

    Sound(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
