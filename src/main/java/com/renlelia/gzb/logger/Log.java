package com.renlelia.gzb.logger;

/**
 * Logger facade used across the app and its libraries. Each call goes to android.util.Log with
 * the same level, tag and message.
 */
public final class Log {

    private static String sLogDir;

    private Log() {
    }

    /**
     * Remembers where the log files go; the messages themselves always reach logcat.
     */
    public static void init(android.content.Context context, String logDir) {
        sLogDir = logDir;
    }

    public static int v(String tag, String msg) { return android.util.Log.v(tag, String.valueOf(msg)); }

    public static int d(String tag, String msg) { return android.util.Log.d(tag, String.valueOf(msg)); }

    public static int i(String tag, String msg) { return android.util.Log.i(tag, String.valueOf(msg)); }

    public static int w(String tag, String msg) { return android.util.Log.w(tag, String.valueOf(msg)); }

    public static int e(String tag, String msg) { return android.util.Log.e(tag, String.valueOf(msg)); }

    public static int d(String tag, String msg, Throwable tr) { return android.util.Log.d(tag, String.valueOf(msg), tr); }

    public static int i(String tag, String msg, Throwable tr) { return android.util.Log.i(tag, String.valueOf(msg), tr); }

    public static int w(String tag, String msg, Throwable tr) { return android.util.Log.w(tag, String.valueOf(msg), tr); }

    public static int e(String tag, String msg, Throwable tr) { return android.util.Log.e(tag, String.valueOf(msg), tr); }
}
