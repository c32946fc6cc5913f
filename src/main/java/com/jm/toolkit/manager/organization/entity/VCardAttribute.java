package com.jm.toolkit.manager.organization.entity;

public class VCardAttribute {
    private String id;
    private int type;
    private String value;
    private VCardAttrMeta meta;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public VCardAttrMeta getMeta() {
        return meta;
    }

    public void setMeta(VCardAttrMeta meta) {
        this.meta = meta;
    }
}
