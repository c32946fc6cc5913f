package com.jm.toolkit.manager.organization.entity;

import java.util.List;

public class OrderParam {
    private String tenementId;
    private List<String> jids;

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    public List<String> getJids() {
        return jids;
    }

    public void setJids(List<String> jids) {
        this.jids = jids;
    }
}
