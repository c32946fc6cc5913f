/*
 * Holds a full contact record for one jid: text fields, a client flag, enum-typed sex, status and
 * mobile show mode, a list of TenementAttribute entries and a map of VCardAttrMeta keyed by
 * string. fastjson's @JSONField annotations route the three enum fields through their JSONCodec
 * classes on both serialization and deserialization. Getters return stored values, except
 * getThumbnailAvatarUrl, which derives an address, and the two collection getters, which create
 * empty containers on first use.
 */
package com.jm.toolkit.manager.organization.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VCard {
    /**
     * Text fields start as "", so getters return empty strings rather than null unless null is set
     * explicitly; publicAccountJid is the one text field left null by default.
     */
    private String jid = "";
    private String name = "";
    private String englishName = "";
    private String signature = "";
    private String email = "";
    private String pinyin = "";
    private String shortPinyin = "";
    private String avatarUrl = "";
    private String version = "";
    private String mainVersion = "";
    private String mobile = "";
    private String sipAccount = "";
    private String note = "";

    private boolean clientEnabled;

    private String publicAccountJid;
    /**
     * The codec class named in deserializeUsing and serializeUsing converts this field to and from
     * JSON in place of fastjson's default enum handling. When the JSON lacks the property, the
     * setter is not called and the initializer's MALE stays.
     */
    @JSONField(deserializeUsing = Sex.JSONCodec.class, serializeUsing = Sex.JSONCodec.class)
    private Sex sex = Sex.MALE;
    /**
     * Uses the same codec arrangement as sex; the default is NORMAL.
     */
    @JSONField(deserializeUsing = Status.JSONCodec.class, serializeUsing = Status.JSONCodec.class)
    private Status status = Status.NORMAL;
    /**
     * Uses the same codec arrangement; a record that never receives this value reads as SHOW.
     */
    @JSONField(deserializeUsing = ShowMode.JSONCodec.class, serializeUsing = ShowMode.JSONCodec.class)
    private ShowMode mobileShowMode = ShowMode.SHOW;
    private List<TenementAttribute> tenementList;
    /**
     * Keyed by string; each VCardAttrMeta carries its own id and tid plus its key/value settings.
     */
    private Map<String, VCardAttrMeta> metaMap;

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

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Follows the same derivation as SimpleVCard.getThumbnailAvatar: "a.png" becomes
     * "a.png?thumbnail=middle", "a?id=3" becomes "a?id=3&thumbnail=middle", and a null or empty
     * avatarUrl gives "". getAvatarUrl still returns the stored value untouched.
     */
    public String getThumbnailAvatarUrl() {
        if (!TextUtils.isEmpty(avatarUrl)) {
            if (avatarUrl.contains("?")) {
                return avatarUrl + "&thumbnail=middle";
            } else {
                return avatarUrl + "?thumbnail=middle";
            }
        } else {
            return "";
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public boolean isClientEnabled() {
        return clientEnabled;
    }

    public void setClientEnabled(boolean clientEnabled) {
        this.clientEnabled = clientEnabled;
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

    public String getPublicAccountJid() {
        return publicAccountJid;
    }

    public void setPublicAccountJid(String publicAccountJid) {
        this.publicAccountJid = publicAccountJid;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ShowMode getMobileShowMode() {
        return mobileShowMode;
    }

    public void setMobileShowMode(ShowMode mobileShowMode) {
        this.mobileShowMode = mobileShowMode;
    }

    /**
     * Creates and keeps an empty ArrayList when the field is null, so the result is never null and
     * additions persist in this VCard.
     */
    public List<TenementAttribute> getTenementList() {
        if (tenementList == null) {
            tenementList = new ArrayList<>();
        }
        return tenementList;
    }

    public void setTenementList(List<TenementAttribute> tenementList) {
        this.tenementList = tenementList;
    }

    /**
     * The lazily created map is a ConcurrentHashMap, which rejects null keys and values and allows
     * concurrent puts. A map passed to setMetaMap is stored as is and keeps its own behaviour.
     */
    public Map<String, VCardAttrMeta> getMetaMap() {
        if (metaMap == null) {
            metaMap = new ConcurrentHashMap<>();
        }
        return metaMap;
    }

    public void setMetaMap(Map<String, VCardAttrMeta> metaMap) {
        this.metaMap = metaMap;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // Reads tenementList and metaMap from the fields directly, so printing a fresh VCard shows
        // null for them and does not trigger the lazy creation in their getters.
        return "VCard{" +
                "jid='" + jid + '\'' +
                ", name='" + name + '\'' +
                ", englishName='" + englishName + '\'' +
                ", signature='" + signature + '\'' +
                ", email='" + email + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", shortPinyin='" + shortPinyin + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", version='" + version + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", clientEnabled=" + clientEnabled +
                ", mobile='" + mobile + '\'' +
                ", publicAccountJid='" + publicAccountJid + '\'' +
                ", sipAccount='" + sipAccount + '\'' +
                ", sex=" + sex +
                ", status=" + status +
                ", mobileShowMode=" + mobileShowMode +
                ", tenementList=" + tenementList +
                ", metaMap=" + metaMap +
                '}';
    }
}
