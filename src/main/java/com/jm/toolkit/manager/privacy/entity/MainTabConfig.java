/*
 * Models the main-tab layout read from JSON: a MainTabConfig wraps a versioned Tabs list whose
 * Items describe each tab's id, localized names, icon URLs, target url or app id and platform
 * availability. Fastjson fills the string fields, mapping two hyphenated JSON keys onto nameEN and
 * nameTW, while the Drawable fields sit beside the icon strings and are set only through their
 * setters. compareTo orders items by their order field, putting a fullScreen tab ahead and
 * treating a missing order as zero, and isAndroidAvailable tells whether a tab lists Android among
 * its platforms.
 */
package com.jm.toolkit.manager.privacy.entity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class MainTabConfig {

    /**
     * Stays null until set; getTabs does not create one, unlike Tabs.getItems.
     */
    private Tabs tabs;

    public Tabs getTabs() {
        return tabs;
    }

    public void setTabs(Tabs tabs) {
        this.tabs = tabs;
    }

    public static class Tabs {
        private String version;
        private List<Item> items = null;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Creates and stores an empty ArrayList when no list is set, so the result is never null
         * and additions to it persist; setItems(null) brings back this lazy path.
         */
        public List<Item> getItems() {
            if (items == null) {
                items = new ArrayList<Item>();
            }
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Tabs{");
            sb.append("version='").append(version).append('\'');
            // Reads the items field directly, so a list never fetched through getItems prints as
            // items=null rather than [].
            sb.append(", items=").append(items);
            sb.append('}');
            return sb.toString();
        }
    }

    public static class Item implements Comparable<Item> {
        private String id;
        private String name;
        /**
         * Fastjson maps the JSON key name_en-US, which is not a valid Java identifier, onto this
         * field; name_zh-TW is mapped the same way onto nameTW.
         */
        @JSONField(name = "name_en-US")
        private String nameEN;
        @JSONField(name = "name_zh-TW")
        private String nameTW;
        private String icon;
        private String activeIcon;
        private String winIcon;
        /**
         * Free-form platform text that isAndroidAvailable checks with a case-insensitive substring
         * match.
         */
        private String available;
        /**
         * Boxed so an absent value stays null; compareTo later overwrites null with 0.
         */
        private Integer order;

        private String dialIcon;
        private String activeDialIcon;

        private String url;
        private String appId;

        /**
         * Image objects kept next to the icon URL strings; in this class they are filled only by
         * their setters and printed by toString.
         */
        private Drawable mIconDrawable;
        private Drawable mActiveIconDrawable;
        private Drawable mDialIconDrawable;
        private Drawable mActiveDialDrawable;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameEN() {
            return nameEN;
        }

        public void setNameEN(String name) {
            this.nameEN = name;
        }

        public String getNameTW() {
            return nameTW;
        }

        public void setNameTW(String nameTW) {
            this.nameTW = nameTW;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getActiveIcon() {
            return activeIcon;
        }

        public void setActiveIcon(String activeIcon) {
            this.activeIcon = activeIcon;
        }

        public String getWinIcon() {
            return winIcon;
        }

        public void setWinIcon(String winIcon) {
            this.winIcon = winIcon;
        }

        public String getAvailable() {
            return available;
        }

        public void setAvailable(String available) {
            this.available = available;
        }

        public Integer getOrder() {
            return order;
        }

        public void setOrder(Integer order) {
            this.order = order;
        }

        public String getDialIcon() {
            return dialIcon;
        }

        public void setDialIcon(String dialIcon) {
            this.dialIcon = dialIcon;
        }

        public String getActiveDialIcon() {
            return activeDialIcon;
        }

        public void setActiveDialIcon(String activeDialIcon) {
            this.activeDialIcon = activeDialIcon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public Drawable getIconDrawable() {
            return mIconDrawable;
        }

        public void setIconDrawable(Drawable iconDrawable) {
            mIconDrawable = iconDrawable;
        }

        public Drawable getActiveIconDrawable() {
            return mActiveIconDrawable;
        }

        public void setActiveIconDrawable(Drawable activeIconDrawable) {
            mActiveIconDrawable = activeIconDrawable;
        }

        public Drawable getDialIconDrawable() {
            return mDialIconDrawable;
        }

        public void setDialIconDrawable(Drawable dialIconDrawable) {
            mDialIconDrawable = dialIconDrawable;
        }

        public Drawable getActiveDialDrawable() {
            return mActiveDialDrawable;
        }

        public void setActiveDialDrawable(Drawable mActiveDialDrawable) {
            this.mActiveDialDrawable = mActiveDialDrawable;
        }

        public boolean isAndroidAvailable() {
            // Null or empty gives false; otherwise the lowercased text is searched for android, so
            // "iOS,Android" and "android" both give true.
            return TextUtils.isEmpty(available)?false:available.toLowerCase().contains("android");
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Item{");
            sb.append("id='").append(id).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", nameEN='").append(nameEN).append('\'');
            sb.append(", nameTW='").append(nameTW).append('\'');
            sb.append(", icon='").append(icon).append('\'');
            sb.append(", activeIcon='").append(activeIcon).append('\'');
            sb.append(", winIcon='").append(winIcon).append('\'');
            sb.append(", available='").append(available).append('\'');
            sb.append(", order=").append(order);
            sb.append(", dialIcon='").append(dialIcon).append('\'');
            sb.append(", activeDialIcon='").append(activeDialIcon).append('\'');
            sb.append(", url='").append(url).append('\'');
            sb.append(", appId='").append(appId).append('\'');
            sb.append(", mIconDrawable=").append(mIconDrawable);
            sb.append(", mActiveIconDrawable=").append(mActiveIconDrawable);
            sb.append(", mDialIconDrawable=").append(mDialIconDrawable);
            sb.append(", mActiveDialDrawable=").append(mActiveDialDrawable);
            sb.append('}');
            return sb.toString();
        }

        /**
         * Writes into both items before comparing: an item whose id is fullScreen gets order -1
         * and any null order becomes 0, and these values stay after the call. Example: this has id
         * fullScreen and order 5, o has order null; this.order becomes -1, o.order becomes 0, and
         * -1 against 0 returns a negative number, so this sorts first. An item with a lower
         * negative order of its own still sorts ahead of fullScreen.
         */
        @Override
        public int compareTo(Item o) {
            if (TextUtils.equals("fullScreen", o.getId())) {
                o.order = -1;
            }
            if (TextUtils.equals("fullScreen", getId())) {
                order = -1;
            }
            // Runs after the fullScreen rewrite, so a fullScreen item never reaches this branch.
            if (order == null) {
                order = 0;
            }
            if (o.order == null) {
                o.order = 0;
            }
            return order.compareTo(o.order);
        }
    }

}
