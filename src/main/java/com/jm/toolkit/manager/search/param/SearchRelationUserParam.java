package com.jm.toolkit.manager.search.param;

import java.util.List;

public class SearchRelationUserParam {
    private String key;
    private String ownerCropId;
    private List<String> withoutCropIds;
    private int startIndex;
    private int maxItems;
    private boolean withoutLocalNode;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOwnerCropId() {
        return ownerCropId;
    }

    public void setOwnerCropId(String ownerCropId) {
        this.ownerCropId = ownerCropId;
    }

    public List<String> getWithoutCropIds() {
        return withoutCropIds;
    }

    public void setWithoutCropIds(List<String> withoutCropIds) {
        this.withoutCropIds = withoutCropIds;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public boolean isWithoutLocalNode() {
        return withoutLocalNode;
    }

    public void setWithoutLocalNode(boolean withoutLocalNode) {
        this.withoutLocalNode = withoutLocalNode;
    }
}
