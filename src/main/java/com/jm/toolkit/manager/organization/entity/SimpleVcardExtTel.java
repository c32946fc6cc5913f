/*
 * Holds one extension telephone entry, extTel, tagged with a tenementId and a showMode string;
 * extTel and showMode are reached only through their public fields.
 */
package com.jm.toolkit.manager.organization.entity;

public class SimpleVcardExtTel {
    public String tenementId;
    public String extTel;
    public String showMode;

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    @Override
    public String toString() {
        return "SimpleVcardExtTel{" +
                "tenementId='" + tenementId + '\'' +
                ", extTel='" + extTel + '\'' +
                ", showMode='" + showMode + '\'' +
                '}';
    }
}
