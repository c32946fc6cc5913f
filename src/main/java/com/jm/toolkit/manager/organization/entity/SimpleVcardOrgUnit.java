package com.jm.toolkit.manager.organization.entity;

public class SimpleVcardOrgUnit {
    public String tenementId;
    public String orgUnit;

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    public String getOrgUnit() {
        return orgUnit;
    }

    public void setOrgUnit(String orgUnit) {
        this.orgUnit = orgUnit;
    }
}
