package com.jm.toolkit.manager.organization.entity;

import java.util.List;

public class VCardItem {
    private String attrId;
    private String tenementId;
    private String value;

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static class VCardItemList {
        private List<VCardItem> items;

        public List<VCardItem> getItems() {
            return items;
        }

        public void setItems(List<VCardItem> items) {
            this.items = items;
        }
    }
}
