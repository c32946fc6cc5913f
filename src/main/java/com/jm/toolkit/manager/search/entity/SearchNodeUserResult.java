package com.jm.toolkit.manager.search.entity;

import java.util.List;

public class SearchNodeUserResult {
    private List<UserBean> items;

    public List<UserBean> getItems() {
        return items;
    }

    public void setItems(List<UserBean> items) {
        this.items = items;
    }

    public static class UserBean {
        private String userId;
        private String name;
        private String avatar;
        private String mobile;
        private String org;
        private String orgunit;
        private String position;
        private String sipAccount;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getOrg() {
            return org;
        }

        public void setOrg(String org) {
            this.org = org;
        }

        public String getOrgunit() {
            return orgunit;
        }

        public void setOrgunit(String orgunit) {
            this.orgunit = orgunit;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getSipAccount() {
            return sipAccount;
        }

        public void setSipAccount(String sipAccount) {
            this.sipAccount = sipAccount;
        }
    }
}
