/*
 * Describes one Tenement: tid, names, status, user count, icon, two feature flags, main-corp flag,
 * creation date, admins and department list. Values are set and read through accessors. The two
 * list getters create an empty list on first access and keep it, and getDisplayName chooses
 * between shortName and name. TenementList wraps many records, and Status holds string constants
 * that can be compared with getStatus().
 */
package com.jm.toolkit.manager.organization.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Tenement {

    private String tid;
    private String name;
    private String shortName;
    private String status;
    private int userCount;
    private String icon;
    /**
     * isVoiceGatewayEnable and isShowTopDepart both default to true, so a record whose flags are
     * never set reports them as enabled; isMainCorp defaults to false.
     */
    private boolean isVoiceGatewayEnable = true;
    private String creationDate;
    private boolean isShowTopDepart = true;
    private boolean isMainCorp;
    private String superAdmin;
    private List<String> adminList;
    private List<Department> departList;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isVoiceGatewayEnable() {
        return isVoiceGatewayEnable;
    }

    public void setVoiceGatewayEnable(boolean voiceGatewayEnable) {
        isVoiceGatewayEnable = voiceGatewayEnable;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isShowTopDepart() {
        return isShowTopDepart;
    }

    public void setShowTopDepart(boolean showTopDepart) {
        isShowTopDepart = showTopDepart;
    }

    public boolean isMainCorp() {
        return isMainCorp;
    }

    public void setMainCorp(boolean mainCorp) {
        isMainCorp = mainCorp;
    }

    /**
     * Replaces a null list with an empty ArrayList and stores it, so callers can add to the
     * returned list and see the additions on later calls. After setAdminList(null), the next call
     * creates a fresh empty list.
     */
    public List<String> getAdminList() {
        if (adminList == null) {
            adminList = new ArrayList<>();
        }
        return adminList;
    }

    public void setAdminList(List<String> adminList) {
        this.adminList = adminList;
    }

    /**
     * Uses the same lazy creation as getAdminList: it never returns null, and the list it creates
     * is kept in the field.
     */
    public List<Department> getDepartList() {
        if (departList == null) {
            departList = new ArrayList<>();
        }
        return departList;
    }

    public void setDepartList(List<Department> departList) {
        this.departList = departList;
    }

    /**
     * Prefers shortName when it is non-empty; a null or "" shortName falls back to name, which may
     * itself be null. Example: name "abc" with shortName "" gives "abc", while shortName "a" gives
     * "a".
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(shortName)) {
            return name;
        } else {
            return shortName;
        }
    }

    @Override
    public String toString() {
        // Prints only tid and name. It reads no list fields, so no lazy list is created.
        return "Tenement{" +
                "tid='" + tid + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Wraps a list of Tenement objects under a tenements property; the list is stored as given.
     */
    public static class TenementList {
        List<Tenement> tenements;

        public List<Tenement> getTenements() {
            return tenements;
        }

        public void setTenements(List<Tenement> tenements) {
            this.tenements = tenements;
        }
    }

    /**
     * Uses string constants rather than an enum, matching the plain String status field.
     */
    public static class Status {
        public static final String ACTIVE = "active";
        public static final String EXPIRE = "expire";
        public static final String LOCK = "lock";
    }
}
