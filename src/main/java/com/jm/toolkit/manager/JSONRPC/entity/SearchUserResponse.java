package com.jm.toolkit.manager.JSONRPC.entity;

public class SearchUserResponse {
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
