// Stand-in for the Huawei HMS push / AGConnect SDK (vendor library), which can't be had here. There are no HMS services on this device.
package com.huawei.agconnect;

import org.json.JSONObject;

/** Values of agconnect-services.json, read by a "/"-separated path such as "client/app_id". */
public class AGConnectOptions {
    private final JSONObject json;

    AGConnectOptions(JSONObject json) {
        this.json = json;
    }

    public String getString(String path, String defaultValue) {
        JSONObject node = json;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            node = node == null ? null : node.optJSONObject(parts[i]);
        }
        if (node == null || !node.has(parts[parts.length - 1])) {
            return defaultValue;
        }
        return node.optString(parts[parts.length - 1], defaultValue);
    }
}
