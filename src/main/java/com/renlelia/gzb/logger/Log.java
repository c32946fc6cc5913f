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
 * The app's logger: each line goes to the system log and, once init has named a file, to the log
 * file (see JeLog).
public class Log {
	public static void init(String path, String fileName) {
		JeLog.init(path, fileName);
	}
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
		JeLog.d(tag, msg);
	}
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
		JeLog.i(tag, msg);
	}
	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
		JeLog.w(tag, msg);
	}
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
		JeLog.e(tag, msg);
	}
	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
		JeLog.e(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
	}
	public static void i(String tag, String msg, Throwable tr) {
		android.util.Log.i(tag, msg, tr);
		JeLog.i(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
	}
	public static void w(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, msg, tr);
		JeLog.w(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
	}
	public static void d(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, msg, tr);
		JeLog.d(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
	}
}
