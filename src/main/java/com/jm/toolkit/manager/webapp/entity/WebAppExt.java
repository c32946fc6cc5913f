package com.jm.toolkit.manager.webapp.entity;

public class WebAppExt {
    private String name;
    private String url;
    private String icon;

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
