// Stand-in for the native SystemManager: jids of this server, the signed-in user's jid, general
// configuration (the data file's "generalConfig", else the caller's default), the dynamic UI
// items (the data file's "personalItems"), server time, and the native log writer.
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
