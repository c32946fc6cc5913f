package com.jm.toolkit.manager.message.event;

import java.util.List;

public class ChangeUnreadNumberEvent {
    private List<UnreadItem> items;

    public List<UnreadItem> getItems() {
        return items;
    }

    public void setItems(List<UnreadItem> items) {
        this.items = items;
    }

    public static class UnreadItem {
        private String id;
        private int count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
