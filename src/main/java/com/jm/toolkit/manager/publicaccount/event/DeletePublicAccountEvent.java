package com.jm.toolkit.manager.publicaccount.event;

public class DeletePublicAccountEvent {
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
