package com.jm.toolkit.manager.emoticon.entity;

import java.util.List;

public class CollectParam {
    private List<String> imageIds;
    private boolean add;

    public List<String> getImageIds() {
        return imageIds;
    }

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
