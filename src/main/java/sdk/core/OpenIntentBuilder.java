/*
 * Builds the Intent that asks the office app to open in SDK mode. It marks the launch as coming
 * from the SDK, tags it with the caller's package under three keys, names the requested method,
 * and attaches a JSON string with the SDK version and flavor.
 */
package sdk.core;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public final class OpenIntentBuilder {
    public static Intent createOpenIntent(Context context, String type) {
        //构建打开WPS所需的Intent
        Intent intent = new Intent();
        intent.putExtra("OpenFromWpsSdk", true);
        intent.putExtra("ThirdPackage", context.getPackageName());
        intent.putExtra("WPS_THIRD_OPEN_TAG", context.getPackageName());
        intent.putExtra("aioOpenType", context.getPackageName());
        intent.putExtra("aioOpenMethod", type);
        String extras = null;
        try {
            JSONObject data = new JSONObject();
            data.put("wps_sdk_version_name", "1.1.1");
            data.put("wps_sdk_flavor", "open");
            extras = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the JSON throws, extras stays null and the key is still put.
        intent.putExtra("aioExtras", extras);
        return intent;
    }
}
