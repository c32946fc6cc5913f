/*
 * Holds a push registration result (brand, token and appId) and exports it as a map keyed by those
 * field names.
 */
package com.velreren.gzbx.push.entity;

import java.util.HashMap;
import java.util.Map;

public class PushResult {

    private String brand;
    private String token;
    private String appId;

    /**
     * Builds a new HashMap on each call; fields that were never set appear as null values rather
     * than being left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> data = new HashMap<>();
        data.put("brand", brand);
        data.put("token", token);
        data.put("appId", appId);
        return data;
    }

    public String getAppId() {
        return appId;
    }

    public String getBrand() {
        return brand;
    }

    public String getToken() {
        return token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
