package com.jm.toolkit.manager.privacy.entity;

import java.io.Serializable;
import java.util.List;

public class PlusTabConfig {
    private List<Item> availableItems;

    public List<Item> getAvailableItems() {
        return availableItems;
    }

    public void setAvailableItems(List<Item> availableItems) {
        this.availableItems = availableItems;
    }

    public static class Item implements Serializable {
        private String type;
        private String name;
        private String nameEn;
        private String nameTw;
        private String icon;
        private String url;
        private String relativeId;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getNameTw() {
            return nameTw;
        }

        public void setNameTw(String nameTw) {
            this.nameTw = nameTw;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRelativeId() {
            return relativeId;
        }

        public void setRelativeId(String relativeId) {
            this.relativeId = relativeId;
        }
    }
}
