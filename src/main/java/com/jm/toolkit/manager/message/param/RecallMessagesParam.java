package com.jm.toolkit.manager.message.param;

import java.util.ArrayList;
import java.util.List;

public class RecallMessagesParam {
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item {
        private String id;
        private String session;

        public Item() {
        }

        public Item(String id, String session) {
            this.id = id;
            this.session = session;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }
}
