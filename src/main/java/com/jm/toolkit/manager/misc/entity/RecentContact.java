package com.jm.toolkit.manager.misc.entity;

import java.util.List;

public class RecentContact {
    private String id;
    private String name;
    private String avatar;
    private String extraInfo1;
    private String extraInfo2;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExtraInfo1() {
        return extraInfo1;
    }

    public void setExtraInfo1(String extraInfo1) {
        this.extraInfo1 = extraInfo1;
    }

    public String getExtraInfo2() {
        return extraInfo2;
    }

    public void setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }

    public static class ListResult {
        private List<RecentContact> items;

        public List<RecentContact> getItems() {
            return items;
        }

        public void setItems(List<RecentContact> items) {
            this.items = items;
        }
    }
}
