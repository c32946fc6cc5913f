// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

public class Logging {

    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static Severity sSeverity = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity severity) {
        sSeverity = severity;
    }

    public static void d(String tag, String message) {
        if (sSeverity.ordinal() <= Severity.LS_INFO.ordinal()) {
            android.util.Log.d(tag, message);
        }
    }
}
