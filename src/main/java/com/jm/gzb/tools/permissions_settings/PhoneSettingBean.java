package com.jm.gzb.tools.permissions_settings;

import java.io.Serializable;
import java.util.List;

/**
 * The keep-alive guide of one phone brand (optionally one Android version), filled by fastjson
 * from PhoneSettings.txt: a subject line and the setting items to walk through.
 */
public class PhoneSettingBean {
    private String brand;
    private String systemVersion;
    private String subject;
    private List<Item> items;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One setting to change. icon names a drawable, animation a drawable or raw guide picture;
     * action names the settings page to open (ACTION_SETTINGS, ...), or component gives the page as
     * "package/class".
     */
    public static class Item implements Serializable {
        private String title;
        private String description;
        private String icon;
        private String animation;
        private String action;
        private String component;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAnimation() {
            return animation;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getComponent() {
            return component;
        }

        public void setComponent(String component) {
            this.component = component;
        }
    }
}
