/*
 * Collects device details for a native library. The library loads when the class initializes, and
 * initialize stores the application context and runs the native setup. getClientSummaryInfo then
 * packs device ID, model, name, OS release, ABI, network type and manufacturer into a JSON string.
 * Every static helper reads the stored context, so initialize must run first; otherwise the
 * helpers throw and the summary falls back to "{}".
 */
package com.jm.connector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class JMConnector {
    private static final String TAG = "JMConnector";

    /**
     * Application context shared by the static helpers; only initialize sets it.
     */
    private static Context context;
    private static JMConnector instance;
    native int nativeInitialize();

    static {
        System.loadLibrary("jmconnector");
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static JMConnector instance() {
        if(instance == null) {
            instance = new JMConnector();
        }
        return instance;
    }

    public void initialize(Context ctx) {
        // Storing the application context rather than the caller's keeps this static field from
        // holding on to a passed-in Activity or Service.
        JMConnector.context = ctx.getApplicationContext();
        nativeInitialize();
    }

    public static String getClientSummaryInfo() {
        // Returned unchanged when any step below throws, so callers get a JSON object string
        // either way.
        String json = "{}";
        try {
            String id = JMConnector.getDeviceId();
            JSONObject j = new JSONObject();
            j.put("devId", id);
            j.put("devModel", Build.MODEL);
            j.put("devName", JMConnector.getDeviceName());
            j.put("sys", "Android_" + Build.VERSION.RELEASE);
            j.put("arch", Build.CPU_ABI);
            j.put("net", JMConnector.getNetworkName());
            j.put("mfr", JMConnector.getManufacturer());
            json = j.toString();
        } catch (Exception e) {
            Log.e(TAG, "getClientSummaryInfo failed.", e);
        }
        return json;
    }

    /**
     * On API 25 and later, reads Settings.Global first. A non-empty value from the reflective call
     * then replaces that value; an empty value or any failure keeps it.
     */
    static String getDeviceName() {
        String name = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            name = Settings.Global.getString(JMConnector.context.getContentResolver(), "device_name");
        }
        try {
            Class<?> mSystemProperties = Class.forName("android.os.SystemProperties");
            Object instance = null;
            Method action = mSystemProperties.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the null instance above serves as the receiver
            // for invoke.
            String property = (String) action.invoke(instance, "persist.sys.device_name");
            if (property != null && !property.isEmpty()) {
                name = property;
            }
        } catch (Exception e) {

        }
        return name;
    }

    static String getNetworkName() {
        String networkName = "";
        ConnectivityManager manager = (ConnectivityManager) JMConnector.context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // With no active network the name stays empty instead of failing.
        if(manager != null && manager.getActiveNetworkInfo() != null) {
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            networkName = netInfo.getTypeName();
        }
        return networkName;
    }

    static String getDeviceId() {
        String androidID = Settings.Secure.getString(
                JMConnector.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Removing every '0' and then testing for emptiness rejects an empty ID or one made only
        // of zeros, and returns "" in its place.
        if(!androidID.replace("0", "").isEmpty()) {
            return androidID;
        } else {
            return "";
        }
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
