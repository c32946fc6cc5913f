package com.jm.sdk.jmrtc;

import com.jm.sdk.jmrtc.manager.RtcManager;

/**
 * Static facade that forwards every call to RtcManager's native logger and returns the native
 * result unchanged.
 */
public final class Log {
    /**
     * Levels rise with severity, from VERBOSE 0 to OFF 6. No writer here uses CRITICAL or OFF.
     */
    public static final int VERBOSE                         = 0;
    public static final int DEBUG                           = 1;
    public static final int INFO                            = 2;
    public static final int WARN                            = 3;
    public static final int ERROR                           = 4;
    public static final int CRITICAL                        = 5;
    public static final int OFF                             = 6;

    private Log(){}


    /**
     * Manually flush all buffered log.
     */
    public static int flush() {
        // Forces buffered entries out through the native side and returns its result code.
        return RtcManager.instance().nativeFlushLog();
    }

    /**
     * Verbose log with logger, low enough to be filtered out.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     */
    public static int v(String tag, String msg) {
        // Level VERBOSE is passed to the native writer, which gets tag and msg as they are.
        return RtcManager.instance().nativeWriteLog(VERBOSE, tag, msg);
    }

    /**
     * Like {@link #v(String, String)} but with a throwable.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     * @param tr  the throwable which will be logged
     */
    public static int v(String tag, String msg, Throwable tr) {
        // The trace is appended straight after msg with no separator, and a null throwable adds
        // nothing. Each throwable variant below does the same at its own level.
        msg +=  android.util.Log.getStackTraceString(tr);
        return RtcManager.instance().nativeWriteLog(VERBOSE, tag, msg);
    }

    /**
     * Debug log with logger, usually used to assist development. When you release a official build,
     * make sure logger was set above this level.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     */
    public static int d(String tag, String msg) {
        return RtcManager.instance().nativeWriteLog(DEBUG, tag, msg);
    }

    /**
     * Like {@link #d(String, String)} but with a throwable.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     * @param tr  the throwable which will be logged
     */
    public static int d(String tag, String msg, Throwable tr) {
        // Same appending as v, written at DEBUG (1).
        msg +=  android.util.Log.getStackTraceString(tr);
        return RtcManager.instance().nativeWriteLog(DEBUG, tag, msg);
    }

    /**
     * Information log with logger, usually used to record critical operations.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     */
    public static int i(String tag, String msg) {
        return RtcManager.instance().nativeWriteLog(INFO, tag, msg);
    }

    /**
     * Like {@link #i(String, String)} but with a throwable.
     *
     * @param tag logger tag, be like "FeatureA"
     * @param msg the message you would like to log.
     * @param tr  the throwable which will be logged
     */
    public static int i(String tag, String msg, Throwable tr) {
        // Same appending as v, written at INFO (2).
        msg +=  android.util.Log.getStackTraceString(tr);
        return RtcManager.instance().nativeWriteLog(INFO, tag, msg);
    }

    /**
     * Warning log with logger which indicate something may lead to error. This level usually
     * works with {@link #e(String, String)} which indicate something is completely broken.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     */
    public static int w(String tag, String msg) {
        return RtcManager.instance().nativeWriteLog(WARN, tag, msg);
    }

    /**
     * Like {@link #w(String, String)} but with a throwable.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     * @param tr  the throwable which will be logged
     */
    public static int w(String tag, String msg, Throwable tr) {
        // Same appending as v, written at WARN (3).
        msg +=  android.util.Log.getStackTraceString(tr);
        return RtcManager.instance().nativeWriteLog(WARN, tag, msg);
    }

    /**
     * Normally used to record exceptions that are the direct cause of feature malfunction.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     */
    public static int e(String tag, String msg) {
        return RtcManager.instance().nativeWriteLog(ERROR, tag, msg);
    }

    /**
     * Like {@link #e(String, String)} but with a throwable.
     *
     * @param tag logger tag
     * @param msg the message you would like to log.
     * @param tr  the throwable which will be logged
     */
    public static int e(String tag, String msg, Throwable tr) {
        // Same appending as v, written at ERROR (4), the highest level any writer here uses.
        msg +=  android.util.Log.getStackTraceString(tr);
        return RtcManager.instance().nativeWriteLog(ERROR, tag, msg);
    }
}
