package com.renlelia.gzb.logger;

/**
 * The app's logger: each line goes to the system log and, once init has named a file, to the log
 * file (see JeLog).
 */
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
