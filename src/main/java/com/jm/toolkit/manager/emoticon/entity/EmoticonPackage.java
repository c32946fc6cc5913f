package com.jm.toolkit.manager.emoticon.entity;

import java.util.List;

public class EmoticonPackage {
    private String id;
    private String name;
    private String path;
    private String panel;
    private List<EmoticonPackageItem> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPanel() {
        return panel;
    }

    public void setPanel(String panel) {
        this.panel = panel;
    }

    public List<EmoticonPackageItem> getItems() {
        return items;
    }

    public void setItems(List<EmoticonPackageItem> items) {
        this.items = items;
    }
}
