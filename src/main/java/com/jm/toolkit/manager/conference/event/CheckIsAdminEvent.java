/*
 * Event that pairs a jid with an admin flag; the constructor sets both, the setters can change
 * them later, and isAdmin returns the stored flag.
 */
package com.jm.toolkit.manager.conference.event;

public class CheckIsAdminEvent {

    public CheckIsAdminEvent(String jid ,boolean IsAdmin){
        this.jid = jid;
        this.IsAdmin = IsAdmin;
    }
    String jid;
    boolean IsAdmin;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }
}
