/*
 * Pairs a participant id with a VCard so the conference view can update that participant, and adds
 * an optional number field.
 */
package com.jm.gzb.conf.event;

import com.jm.toolkit.manager.organization.entity.VCard;

/**
 * 通知会议界面更新VCard数据
 * participatorID+VCard通过构造方法传入
 */

public class UpdateVCardByNumberEvent {

    private String participatorID;
    /**
     * Has no constructor argument; it stays null until setNumber is called.
     */
    private String number;
    private VCard vCard;

    /**
     * Sets only the id and the VCard; number is left null.
     */
    public UpdateVCardByNumberEvent(String participatorID, VCard vCard) {
        this.participatorID = participatorID;
        this.vCard = vCard;
    }

    public String getParticipatorID() {
        return participatorID;
    }

    public void setParticipatorID(String participatorID) {
        this.participatorID = participatorID;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public VCard getvCard() {
        return vCard;
    }

    public void setvCard(VCard vCard) {
        this.vCard = vCard;
    }
}
