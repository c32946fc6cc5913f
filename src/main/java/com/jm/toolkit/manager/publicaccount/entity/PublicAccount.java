/*
 * Holds one public account as parsed by fastjson from native JSON, plus nested types for its
 * custom field and for a list response. Most fields are plain strings passed through getters and
 * setters, and JSONField maps the JSON keys full_py and short_py to fullPy and shortPy. The
 * subscribed flag is derived from subscribeEnabled when that setter runs, and setIsSubscribed can
 * overwrite it later. The getters for customField, CustomField.json and the account list replace
 * null with an empty value and store it, so callers never receive null from them.
 */
package com.jm.toolkit.manager.publicaccount.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicAccount implements Serializable {

    private String jid;
    private String name;
    private String icon;
    @JSONField(name = "full_py")
    private String fullPy;
    @JSONField(name = "short_py")
    private String shortPy;
    private String callNum;
    private String type;
    private String description;
    /**
     * Dates and the flag-like fields (isInteractive, isPresenceEnabled, shareEnabled,
     * subscribeEnabled) are kept as the strings received, with no parsing or validation.
     */
    private String creationDate;
    private String isInteractive;
    private String isPresenceEnabled;
    private String shareEnabled;
    private String subscribeEnabled;
    private String modificationDate;
    private String tenementId;
    private CustomField customField;
    private List<String> admins;
    private List<String> supportAssociates;
    /**
     * Derived state, set either by setSubscribeEnabled or directly by setIsSubscribed, and
     * whichever runs last wins. It is left out of toString.
     */
    private boolean mIsSubscribed;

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

    public String getFullPy() {
        return fullPy;
    }

    public void setFullPy(String fullPy) {
        this.fullPy = fullPy;
    }

    public String getShortPy() {
        return shortPy;
    }

    public void setShortPy(String shortPy) {
        this.shortPy = shortPy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    public String getIsInteractive() {
        return isInteractive;
    }

    public void setIsInteractive(String isInteractive) {
        this.isInteractive = isInteractive;
    }

    public String getIsPresenceEnabled() {
        return isPresenceEnabled;
    }

    public void setIsPresenceEnabled(String isPresenceEnabled) {
        this.isPresenceEnabled = isPresenceEnabled;
    }

    public String getShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(String shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public String getSubscribeEnabled() {
        return subscribeEnabled;
    }

    public void setSubscribeEnabled(String subscribeEnabled) {
        this.subscribeEnabled = subscribeEnabled;
        // The flag is true only for the exact, case-sensitive string "true"; for example "TRUE",
        // "1" or null all give false. TextUtils.equals accepts null on either side without
        // throwing.
        mIsSubscribed = TextUtils.equals(this.subscribeEnabled, String.valueOf(true));
    }

    public String getCallNum() {
        return callNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public List<String> getAdmins() {
        return admins;
    }

    public void setAdmins(List<String> admins) {
        this.admins = admins;
    }

    public List<String> getSupportAssociates() {
        return supportAssociates;
    }

    public void setSupportAssociates(List<String> supportAssociates) {
        this.supportAssociates = supportAssociates;
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    /**
     * Overrides the flag derived from subscribeEnabled without changing that string, so
     * getSubscribeEnabled and isSubscribed can disagree afterwards.
     */
    public void setIsSubscribed(boolean isSubscribed) {
        mIsSubscribed = isSubscribed;
    }

    /**
     * Lazily creates an empty CustomField on the first read and keeps it, so this getter never
     * returns null. A later setCustomField(null) is undone by the next read.
     */
    public CustomField getCustomField() {
        if (customField == null) {
            customField = new CustomField();
        }
        return customField;
    }

    public void setCustomField(CustomField customField) {
        this.customField = customField;
    }

    @Override
    public String toString() {
        // customField and mIsSubscribed are not included in this string.
        return "PublicAccount{"
                + "jid='" + jid + '\''
                + ", name='" + name + '\''
                + ", fullPy='" + fullPy + '\''
                + ", shortPy='" + shortPy + '\''
                + ", description='" + description + '\''
                + ", icon='" + icon + '\''
                + ", creationDate='" + creationDate + '\''
                + ", type='" + type + '\''
                + ", tenementId='" + tenementId + '\''
                + ", isInteractive='" + isInteractive + '\''
                + ", isPresenceEnabled='" + isPresenceEnabled + '\''
                + ", shareEnabled='" + shareEnabled + '\''
                + ", subscribeEnabled='" + subscribeEnabled + '\''
                + ", callNum='" + callNum + '\''
                + ", modificationDate='" + modificationDate + '\''
                + ", admins=" + admins
                + ", supportAssociates=" + supportAssociates + '}';
    }

    /**
     * Wraps custom data as a single JSON string. getJson turns null into an empty string and
     * stores it, so callers can skip null checks.
     */
    public static class CustomField {

        private String json;

        public String getJson() {
            if (json == null) {
                json = "";
            }
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }
    }

    /**
     * Response wrapper used by the manager's list queries. getPublicAccounts stores and returns a
     * new empty ArrayList when the response held no list, so unwrapping never hands null to
     * callers.
     */
    public static class PublicAccountList {

        private List<PublicAccount> publicAccounts;

        public List<PublicAccount> getPublicAccounts() {
            if (publicAccounts == null) {
                publicAccounts = new ArrayList<>();
            }
            return publicAccounts;
        }

        public void setPublicAccounts(List<PublicAccount> publicAccounts) {
            this.publicAccounts = publicAccounts;
        }
    }
}
