package com.jm.toolkit.manager.friend.entity;

import java.util.List;

public class FriendApplyInfo {
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public static class FriendApplyInfoList {
        private List<FriendApplyInfo> items;

        public List<FriendApplyInfo> getItems() {
            return items;
        }

        public void setItems(List<FriendApplyInfo> items) {
            this.items = items;
        }
    }
}
