package com.jm.toolkit.manager.webapp.entity;

import java.util.List;

public class WebAppMessageItem {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class ItemList {
        private List<WebAppMessageItem> items;

        public List<WebAppMessageItem> getItems() {
            return items;
        }

        public void setItems(List<WebAppMessageItem> items) {
            this.items = items;
        }
    }
}
