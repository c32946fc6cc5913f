package com.jm.toolkit.manager.webapp.entity;

public class WebAppExt {
    private String name;
    private String url;
    private String icon;
    private String jid;
    private int availableClient;
    private int availableSession;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getAvailableClient() {
        return availableClient;
    }

    public void setAvailableClient(int availableClient) {
        this.availableClient = availableClient;
    }

    public int getAvailableSession() {
        return availableSession;
    }

    public void setAvailableSession(int availableSession) {
        this.availableSession = availableSession;
    }

    /**
     * Where an extension shows: on a session's menu or on a message's menu. The value is the
     * code sent to the native side.
     */
    public enum ExtType {
        Session(0), Msg(1);

        private final int value;

        ExtType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
