package com.jm.toolkit;

/**
 * Static facade over the native logger of SystemManager: each call writes one line at its level
 * with the tag and message as given, and returns the native result.
 */
public final class Log {
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    private Log() {
    }

    public static int flush() {
        return JMToolkit.instance().getSystemManager().JNIflushLog();
    }

    public static int v(String tag, String msg) {
        return write(VERBOSE, tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return write(VERBOSE, tag, msg + android.util.Log.getStackTraceString(tr));
    }

    public static int d(String tag, String msg) {
        return write(DEBUG, tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return write(DEBUG, tag, msg + android.util.Log.getStackTraceString(tr));
    }

    public static int i(String tag, String msg) {
        return write(INFO, tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return write(INFO, tag, msg + android.util.Log.getStackTraceString(tr));
    }

    public static int w(String tag, String msg) {
        return write(WARN, tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return write(WARN, tag, msg + android.util.Log.getStackTraceString(tr));
    }

    public static int e(String tag, String msg) {
        return write(ERROR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return write(ERROR, tag, msg + android.util.Log.getStackTraceString(tr));
    }

    private static int write(int level, String tag, String msg) {
        return JMToolkit.instance().getSystemManager().JNIwriteLog(level, tag, msg);
    }
}
