package com.jm.gbox.selfAuth.bean;

/**
 * Extras of a "syncGboxState" message: who asks for the box state and from which client resource.
 */
public class MessageSyncGBoxExtras extends MessageExtras {
    public String userId;
    public String resource;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
