// Stand-in for the native SystemManager: jids of this server, the signed-in user's jid, general
// configuration (the data file's "generalConfig", else the caller's default), the dynamic UI
// items (the data file's "personalItems"), server time, the native log writer, and the client
// version the server publishes (VersionManager, the data file's "clientVersions").
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONObject;

public final class SystemCore {
    private SystemCore() {
    }

    static void register() {
        // Before anyone has signed in the core knows no user: the jid is empty.
        NativeCore.on("SystemManager.JNIgetMyJid",
                c -> c.okValue(LoginCore.myJid() == null ? "" : LoginCore.myJid()));
        NativeCore.on("SystemManager.JNIgetDomain", c -> c.okValue(NativeCore.server().domain));
        NativeCore.on("SystemManager.JNIgetJidType", c -> NativeCore.server().jidType(c.str(0)));
        NativeCore.on("SystemManager.JNImakeFullJid",
                c -> c.okValue(NativeCore.server().makeFullJid(c.str(0), c.integer(1))));
        NativeCore.on("SystemManager.JNIgetServerTimestamp", c -> NativeCore.server().currentTime());
        NativeCore.on("SystemManager.JNIgetGeneralStringConfig", c -> c.okValue(config(c.str(0), c.str(1))));
        NativeCore.on("SystemManager.JNIgetUserStringConfig", c -> c.okValue(config(c.str(0), c.str(1))));
        NativeCore.on("SystemManager.JNIgetGeneralIntConfig",
                c -> Integer.parseInt(config(c.str(0), String.valueOf(c.integer(1)))));
        NativeCore.on("SystemManager.JNIgetGeneralLongConfig",
                c -> Long.parseLong(config(c.str(0), String.valueOf(c.lng(1)))));
        NativeCore.on("SystemManager.JNIgetGeneralDoubleConfig",
                c -> Double.parseDouble(config(c.str(0), String.valueOf(c.dbl(1)))));
        NativeCore.on("SystemManager.JNIgetStartImageConfig", c -> c.okValue(""));
        NativeCore.on("SystemManager.JNIgetDynamicUIConfig", c -> {
            JSONObject items = new JSONObject();
            items.put("version", NativeCore.server().data.getString("personalItemsVersion"));
            items.put("personalItems", NativeCore.server().data.getJSONArray("personalItems"));
            JSONObject config = new JSONObject();
            config.put("contactItems", items);
            return c.ok(config);
        });
        NativeCore.on("SystemManager.JNIwriteLog", c -> {
            android.util.Log.println(logPriority(c.integer(0)), c.str(1), String.valueOf(c.str(2)));
            return 0;
        });
        NativeCore.on("SystemManager.JNIflushLog", c -> 0);
        NativeCore.on("SystemManager.JNIsetLogLevel", c -> 0);
        // The client version the server publishes for a platform (data file "clientVersions");
        // it is newer when it is above the version this client started with (platform.appVersion).
        NativeCore.on("VersionManager.JNIqueryVersion", c -> {
            JSONObject all = NativeCore.server().data.getJSONObject("clientVersions");
            JSONObject published = all == null ? null : all.getJSONObject(c.str(0));
            if (published == null) {
                return c.fail(com.jm.toolkit.JMErrorCode.DATA_ERR_NODATA, "no version published for " + c.str(0));
            }
            JSONObject info = new JSONObject(new java.util.LinkedHashMap<>(published));
            JSONObject platform = LoginCore.config() == null ? null : LoginCore.config().getJSONObject("platform");
            String mine = platform == null ? null : platform.getString("appVersion");
            info.put("newerVersion", compareVersions(published.getString("version"), mine) > 0);
            return c.ok(info);
        });
    }

    /** Compares dotted versions number by number ("7.10" is above "7.9"); a missing one is lowest. */
    static int compareVersions(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        String digits = part.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String config(String key, String defValue) {
        JSONObject general = NativeCore.server().data.getJSONObject("generalConfig");
        String v = general == null ? null : general.getString(key);
        return v == null ? defValue : v;
    }

    private static int logPriority(int level) {
        // Toolkit levels 0..4 are verbose..error; Android's run 2..6.
        return Math.max(android.util.Log.VERBOSE, Math.min(android.util.Log.ERROR, level + 2));
    }
}
