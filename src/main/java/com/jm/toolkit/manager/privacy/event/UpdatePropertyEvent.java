package com.jm.toolkit.manager.privacy.event;

import java.util.Map;

public class UpdatePropertyEvent {
    private Map<String,String> properties;

    public Map<String,String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String,String> properties) {
        this.properties = properties;
    }
}
