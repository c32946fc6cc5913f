package com.jm.toolkit.manager.system.entity;

import java.util.List;

public class DynamicUIConfig {
    private ContactItems contactItems;

    public ContactItems getContactItems() {
        return contactItems;
    }

    public void setContactItems(ContactItems contactItems) {
        this.contactItems = contactItems;
    }

    public static class ContactItems {
        private String version;
        private List<PersonalItem> personalItems;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<PersonalItem> getPersonalItems() {
            return personalItems;
        }

        public void setPersonalItems(List<PersonalItem> personalItems) {
            this.personalItems = personalItems;
        }
    }

    public static class PersonalItem {
        private String categoryId;
        private String name;
        private String nameEn;
        private String nameTw;
        private String icon;
        private boolean visible;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getNameTw() {
            return nameTw;
        }

        public void setNameTw(String nameTw) {
            this.nameTw = nameTw;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean getVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
