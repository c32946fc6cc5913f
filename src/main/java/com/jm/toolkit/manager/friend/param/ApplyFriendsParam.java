package com.jm.toolkit.manager.friend.param;

import java.util.List;

public class ApplyFriendsParam {
    private String isReturnDetail;
    private List<UserInfo> userInfos;

    public String getIsReturnDetail() {
        return isReturnDetail;
    }

    public void setIsReturnDetail(String isReturnDetail) {
        this.isReturnDetail = isReturnDetail;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public static class UserInfo {
        private String type;
        private String content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
