package com.jm.gzb.select.bean;

import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.io.Serializable;

/**
 * A user inside a CustomSelectableItemGroup; the contact list shows it as a SimpleVCard.
 */
public class CustomSelectableItemUser implements Serializable {

    private String jid;
    private String name;
    private String avatar;
    private String mobile;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public static SimpleVCard CustomSelecTableItemUser2SimpleVCard(CustomSelectableItemUser user) {
        SimpleVCard simpleVCard = new SimpleVCard();
        simpleVCard.setJid(user.getJid());
        simpleVCard.setName(user.getName());
        simpleVCard.setAvatar(user.getAvatar());
        simpleVCard.setMobile(user.getMobile());
        return simpleVCard;
    }
}
