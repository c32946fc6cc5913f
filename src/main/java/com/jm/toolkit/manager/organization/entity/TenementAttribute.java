package com.jm.toolkit.manager.organization.entity;

import java.util.List;

public class TenementAttribute {
    private String tid;
    private String companyName;
    private String icon;
    private List<VCardAttribute> extAttrs;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<VCardAttribute> getExtAttrs() {
        return extAttrs;
    }

    public void setExtAttrs(List<VCardAttribute> extAttrs) {
        this.extAttrs = extAttrs;
    }
}
