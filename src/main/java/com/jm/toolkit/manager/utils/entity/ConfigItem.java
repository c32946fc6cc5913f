package com.jm.toolkit.manager.utils.entity;

import java.util.List;

public class ConfigItem {
    private String name;
    private String nameEN;
    private String nameTW;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getNameTW() {
        return nameTW;
    }

    public void setNameTW(String nameTW) {
        this.nameTW = nameTW;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class ConfigItems {
        private List<ConfigItem> items;

        public List<ConfigItem> getItems() {
            return items;
        }

        public void setItems(List<ConfigItem> items) {
            this.items = items;
        }
    }
}
