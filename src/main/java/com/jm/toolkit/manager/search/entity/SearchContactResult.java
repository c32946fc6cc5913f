package com.jm.toolkit.manager.search.entity;

import java.util.List;

public class SearchContactResult {
    private String id;
    private int type;
    private String extraInfo1;
    private String extraInfo2;
    private String extraInfo3;
    private String extraInfo4;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getExtraInfo3() {
        return extraInfo3;
    }

    public void setExtraInfo3(String extraInfo3) {
        this.extraInfo3 = extraInfo3;
    }

    public String getExtraInfo4() {
        return extraInfo4;
    }

    public void setExtraInfo4(String extraInfo4) {
        this.extraInfo4 = extraInfo4;
    }

    public static class ResultList {
        private List<SearchContactResult> items;

        public List<SearchContactResult> getItems() {
            return items;
        }

        public void setItems(List<SearchContactResult> items) {
            this.items = items;
        }
    }
}
