package com.jm.toolkit.manager.misc.entity;

public class SimpleConfig {
    public static final String TYPE = "simpleConfig";

    private String name;
    private String nameEn;
    private String nameTw;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameTw() {
        return nameTw;
    }

    public void setNameTw(String nameTw) {
        this.nameTw = nameTw;
    }
}
