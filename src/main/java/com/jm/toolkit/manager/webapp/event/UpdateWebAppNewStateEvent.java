package com.jm.toolkit.manager.webapp.event;

public class UpdateWebAppNewStateEvent {
    private String jid;
    private boolean isNew;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
