package com.jm.toolkit.manager.chatroom.entity;

import java.util.List;

public class ChatRoom {
    private String id;
    private String subject;
    private String description;
    private String iconURL;
    private String tenementID;
    private List<ChatRoomMember> users;
    private List<ChatRoomGroup> groups;
    private List<ChatRoomApplicant> applicants;
    private boolean certified;
    private boolean confEnabled;
    private boolean deleted;
    private boolean exitEnabled;
    private boolean exited;
    private boolean groupDismiss;
    private boolean inviteEnabled;
    private String agentID;
    private String appURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getTenementID() {
        return tenementID;
    }

    public void setTenementID(String tenementID) {
        this.tenementID = tenementID;
    }

    public List<ChatRoomMember> getUsers() {
        return users;
    }

    public void setUsers(List<ChatRoomMember> users) {
        this.users = users;
    }

    public List<ChatRoomGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<ChatRoomGroup> groups) {
        this.groups = groups;
    }

    public List<ChatRoomApplicant> getApplicants() {
        return applicants;
    }

    public void setApplicants(List<ChatRoomApplicant> applicants) {
        this.applicants = applicants;
    }

    public boolean isCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public boolean isConfEnabled() {
        return confEnabled;
    }

    public void setConfEnabled(boolean confEnabled) {
        this.confEnabled = confEnabled;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isExitEnabled() {
        return exitEnabled;
    }

    public void setExitEnabled(boolean exitEnabled) {
        this.exitEnabled = exitEnabled;
    }

    public boolean isExited() {
        return exited;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public boolean isGroupDismiss() {
        return groupDismiss;
    }

    public void setGroupDismiss(boolean groupDismiss) {
        this.groupDismiss = groupDismiss;
    }

    public boolean isInviteEnabled() {
        return inviteEnabled;
    }

    public void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getAppURL() {
        return appURL;
    }

    public void setAppURL(String appURL) {
        this.appURL = appURL;
    }

    public static class ChatRoomMember {
        private String id;
        private String name;
        private String avatar;
        private boolean admin;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }
    }

    public static class ChatRoomGroup {
        private String groupId;
        private String name;
        private List<String> users;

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

        public List<String> getUsers() {
            return users;
        }

        public void setUsers(List<String> users) {
            this.users = users;
        }
    }

    public static class ChatRoomApplicant {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
