/*
 * Stores push settings in one private SharedPreferences file. It holds server addresses and ports,
 * per-user push tokens with versions, the user extra, the serialized config, the last user id and
 * a generated device id. Writes use apply(), so they reach memory at once and disk later. Token
 * reads and writes lock on the class so a token and its version are handled together.
 */
package com.jm.pushtoolkit.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushConfigs {

    /**
     * Every key below lives in this one file, so key names must stay distinct across methods.
     */
    private static final String FILE = "push_configs";

    public static void saveOuterAddr(Context context, String outerIp) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("outer_addr", outerIp).apply();
    }

    public static String getOuterAddr(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("outer_addr", "");
    }

    public static void saveOuterPort(Context context, int outerPort) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("outer_port", outerPort).apply();
    }

    public static int getOuterPort(Context context) {
        // A port never saved reads as 0, and an address never saved reads as an empty string.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("outer_port", 0);
    }
    public static void saveInnerAddr(Context context, String innerIp) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("inner_addr", innerIp).apply();
    }

    public static String getInnerAddr(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("inner_addr", "");
    }

    public static void saveInnerPort(Context context, int innerPort) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("inner_port", innerPort).apply();
    }

    public static int getInnerPort(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("inner_port", 0);
    }


    /**
     * Returns false for an empty userId or an older version. Any '@' in the id becomes '_' before
     * the keys are built. A version equal to or above the stored one wins: with 5 stored, 5 or 6
     * is written and 4 is rejected. A user with nothing stored compares against 0.
     */
    public static boolean savePushToken(Context context, String userId, String token, long version) {
        if (TextUtils.isEmpty(userId))
            return false;
        // The lock is held across the read and both edits so a concurrent save cannot slip in
        // between the version check and the writes.
        synchronized (PushConfigs.class) {
            userId = userId.replace("@", "_");
            SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
            long previousVersion = sp.getLong("push_token_version_" + userId, 0);
            if (version >= previousVersion) {
                sp.edit().putString("push_token_" + userId, token).apply();
                sp.edit().putLong("push_token_version_" + userId, version).apply();
                return true;
            }
            return false;
        }
    }

    /**
     * With an empty userId nothing is read, so the token stays null and the version stays 0. An
     * unknown user instead gets an empty token and version 0.
     */
    public static PushToken getPushToken(Context context, String userId) {
        PushToken pushToken = new PushToken();
        if (!TextUtils.isEmpty(userId)) {
            synchronized (PushConfigs.class) {
                // Uses the same '@' to '_' mapping as savePushToken, or the keys would not match.
                userId = userId.replace("@", "_");
                SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
                pushToken.setToken(sp.getString("push_token_" + userId, ""));
                pushToken.setVersion(sp.getLong("push_token_version_" + userId, 0));
            }
        }
        return pushToken;
    }

    public static void saveUserExtra(Context context, String extra) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("user_extra", extra).apply();
    }

    public static String getUserExtra(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("user_extra", "");
    }

    public static void savePushConfig(Context context, String config) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("push_config", config).apply();
    }

    public static String getPushConfig(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("push_config", "");
    }

    /**
     * The first call with no stored id creates a random UUID and saves it. Later calls return that
     * same value until the app's data is cleared.
     */
    public static String getUniqueDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
    

    public static void saveUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("last_user_id", userId).apply();
    }

    public static String getUserId(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("last_user_id", "");
    }

    /**
     * Plain holder filled by getPushToken.
     */
    public static class PushToken {
        private String token;
        private long version;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }

}
