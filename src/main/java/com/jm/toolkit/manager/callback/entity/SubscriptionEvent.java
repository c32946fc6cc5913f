package com.jm.toolkit.manager.callback.entity;

import java.util.List;

public class SubscriptionEvent {
    private String appId;
    private String name;
    private String attribute;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public static class EventTypeList {
        private List<SubscriptionEvent> types;

        public List<SubscriptionEvent> getTypes() {
            return types;
        }

        public void setTypes(List<SubscriptionEvent> types) {
            this.types = types;
        }
    }
}
