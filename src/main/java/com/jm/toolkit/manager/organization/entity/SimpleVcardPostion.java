/*
 * Holds one position entry: a tenementId, the position text and a showMode string, each readable
 * through its public field or its accessor.
 */
package com.jm.toolkit.manager.organization.entity;

public class SimpleVcardPostion {
    public String tenementId;
    public String position;
    /**
     * showMode is kept as raw text here, unlike the ShowMode values used by VCard and
     * VCardAttrMeta, so it has to be compared as a string.
     */
    public String showMode;

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getShowMode() {
        return showMode;
    }

    public void setShowMode(String showMode) {
        this.showMode = showMode;
    }

    @Override
    public String toString() {
        return "SimpleVcardPostion{" +
                "tenementId='" + tenementId + '\'' +
                ", position='" + position + '\'' +
                ", showMode='" + showMode + '\'' +
                '}';
    }
}
