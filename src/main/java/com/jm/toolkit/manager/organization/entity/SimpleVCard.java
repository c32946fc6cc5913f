/*
 * Carries a lightweight member record: jid, name, avatar, sort number, pinYin, mobile, sipAccount,
 * note and an optional SimpleVCardExAttrs holding extra positions, extension telephones and org
 * units. Callers fill it through setters and read it through getters. getThumbnailAvatar derives a
 * thumbnail address from the stored avatar, and SimpleVCardList wraps a whole list of these
 * records.
 */
package com.jm.toolkit.manager.organization.entity;

import android.text.TextUtils;

import java.util.List;

public class SimpleVCard {
    private String jid;

    private String name;

    private String avatar;

    /**
     * 组织机构中雇员在其所属部门中的排序号
     */
    private int sortNum;

    private String pinYin;

    /**
     * mobile and sipAccount start as empty strings, so they read as "" rather than null until a
     * setter stores something else; the other reference fields start null.
     */
    private String mobile = "";

    private String sipAccount = "";

    private SimpleVCardExAttrs exAttr;

    private String note;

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

    /**
     * Appends the thumbnail=middle query parameter, choosing the separator by whether the address
     * already contains "?": "a.png" gives "a.png?thumbnail=middle", and "a?id=3" gives
     * "a?id=3&thumbnail=middle". A null or empty avatar yields "", and getAvatar keeps returning
     * the unmodified value.
     */
    public String getThumbnailAvatar() {
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.contains("?")) {
                return avatar + "&thumbnail=middle";
            } else {
                return avatar + "?thumbnail=middle";
            }
        } else {
            return "";
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }

    public SimpleVCardExAttrs getExAttr() {
        return exAttr;
    }

    public void setExAttr(SimpleVCardExAttrs exAttr) {
        this.exAttr = exAttr;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        return "SimpleVCard{" +
                "jid='" + jid + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sortNum=" + sortNum +
                ", pinYin='" + pinYin + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sipAccount='" + sipAccount + '\'' +
                ", exAttr=" + exAttr +
                '}';
    }

    /**
     * Wraps a list of records under a members property; the list is stored as given and may be
     * null.
     */
    public static class SimpleVCardList {
        List<SimpleVCard> members;

        public List<SimpleVCard> getMembers() {
            return members;
        }

        public void setMembers(List<SimpleVCard> members) {
            this.members = members;
        }
    }
}
