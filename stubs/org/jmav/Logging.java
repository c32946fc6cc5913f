// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// Logging: engine log lines go to android.util.Log, or to an injected Loggable.
package org.jmav;

public class Logging {

    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static Loggable sLoggable;
    private static Severity sMinSeverity = Severity.LS_INFO;

    public static void injectLoggable(Loggable loggable, Severity severity) {
        sLoggable = loggable;
        sMinSeverity = severity;
    }

    private static void log(Severity severity, String tag, String message) {
        if (sLoggable != null) {
            if (severity.ordinal() >= sMinSeverity.ordinal()) {
                sLoggable.onLogMessage(message, severity, tag);
            }
            return;
        }
        switch (severity) {
            case LS_ERROR: android.util.Log.e(tag, message); break;
            case LS_WARNING: android.util.Log.w(tag, message); break;
            case LS_INFO: android.util.Log.i(tag, message); break;
            default: android.util.Log.d(tag, message); break;
        }
    }

    public static void d(String tag, String message) { log(Severity.LS_INFO, tag, message); }

    public static void v(String tag, String message) { log(Severity.LS_VERBOSE, tag, message); }

    public static void w(String tag, String message) { log(Severity.LS_WARNING, tag, message); }

    public static void e(String tag, String message) { log(Severity.LS_ERROR, tag, message); }

    public static void e(String tag, String message, Throwable e) {
        log(Severity.LS_ERROR, tag, message + "\n" + android.util.Log.getStackTraceString(e));
    }
}
