package com.jm.toolkit.manager.JSONRPC.entity;

public class GetLoginInfoResponse {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
