package com.jm.gzb.chatting.ui.model;

/**
 * Posted when a picture is ticked or unticked in the preview: its path and whether it is now
 * selected.
 */
public class SelectImageEvent {
    private final String path;
    private final boolean selected;

    public SelectImageEvent(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }
}
