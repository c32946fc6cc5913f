package com.jm.toolkit.manager.search.param;

import java.util.List;

public class SearchNodeUserParam {
    private String key;
    private List<String> nodeIds;
    private int startIndex;
    private int maxItems;
    private boolean withoutLocalNode;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(List<String> nodeIds) {
        this.nodeIds = nodeIds;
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
