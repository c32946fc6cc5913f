package com.jm.toolkit.manager.friend.param;

import java.util.List;

public class DeleteFriendsParam {
    private String isReturnDetail;
    private List<String> users;

    public String getIsReturnDetail() {
        return isReturnDetail;
    }

    public void setIsReturnDetail(String isReturnDetail) {
        this.isReturnDetail = isReturnDetail;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
