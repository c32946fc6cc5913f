// Stand-in for the Huawei HMS push / AGConnect SDK (vendor library), which can't be had here. There are no HMS services on this device.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectInstance {
    private static AGConnectInstance sInstance = new AGConnectInstance(new JSONObject());
    private final AGConnectOptions options;

    private AGConnectInstance(JSONObject json) {
        options = new AGConnectOptions(json);
    }

    public static synchronized void initialize(Context context, AGConnectOptionsBuilder builder) {
        JSONObject json = new JSONObject();
        if (builder.inputStream != null) {
            try (InputStream in = builder.inputStream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                json = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                json = new JSONObject();
            }
        }
        sInstance = new AGConnectInstance(json);
    }

    public static synchronized AGConnectInstance getInstance() {
        return sInstance;
    }

    public AGConnectOptions getOptions() {
        return options;
    }
}
