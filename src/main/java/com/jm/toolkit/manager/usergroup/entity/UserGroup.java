package com.jm.toolkit.manager.usergroup.entity;

import java.util.List;

public class UserGroup {
    private String groupId;
    private String name;
    private int order;
    private String tenementId;
    private List<User> users;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public static class User {
        private String userId;
        private String name;
        private String duty;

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

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }
    }

    public static class UserGroupList {
        private List<UserGroup> groups;

        public List<UserGroup> getGroups() {
            return groups;
        }

        public void setGroups(List<UserGroup> groups) {
            this.groups = groups;
        }
    }

    public static class UserGroupResult {
        private UserGroup group;

        public UserGroup getGroup() {
            return group;
        }

        public void setGroup(UserGroup group) {
            this.group = group;
        }
    }
}
