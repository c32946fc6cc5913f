// Stand-in for the RTC plugin's native library (libjmrtc.so) behind
// com.jm.sdk.jmrtc.manager.RtcManager: Robolectric shadows of its JNI methods. Video sources and
// sinks get handles kept in memory; the source descriptions are kept by stream id; log lines go to
// android.util.Log at the level given.
package shadow.rtc;

import android.content.Context;

import com.jm.sdk.jmrtc.manager.RtcManager;

import org.jmav.VideoSink;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(RtcManager.class)
public class ShadowRtcManager {

    private static final AtomicLong sNextHandle = new AtomicLong(1);
    static final Map<Long, Boolean> SOURCES = new ConcurrentHashMap<>();
    static final Map<Long, VideoSink> SINKS = new ConcurrentHashMap<>();
    public static final Map<String, String> DESCRIPTIONS = new ConcurrentHashMap<>();
    private static volatile boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    static VideoSink sink(long handle) {
        return SINKS.get(handle);
    }

    @Implementation
    protected void nativeInitialize(Context ctx) {
        sInitialized = true;
    }

    @Implementation
    protected void nativeDeInitialize() {
        sInitialized = false;
        SOURCES.clear();
        SINKS.clear();
        DESCRIPTIONS.clear();
    }

    /** A handle for a new source; the value says whether it is a screen cast. */
    @Implementation
    protected long nativeCreateVideoSource(boolean isScreencast, boolean alignTimeStamps) {
        long handle = sNextHandle.getAndIncrement();
        SOURCES.put(handle, isScreencast);
        return handle;
    }

    @Implementation
    protected void nativeFreeVideoSource(long sourceHandle) {
        SOURCES.remove(sourceHandle);
    }

    @Implementation
    protected long nativeCreateSink(VideoSink renderer) {
        long handle = sNextHandle.getAndIncrement();
        SINKS.put(handle, renderer);
        return handle;
    }

    @Implementation
    protected void nativeFreeSink(long sinkHandle) {
        SINKS.remove(sinkHandle);
    }

    @Implementation
    protected void nativeAddOrUpdateVideoSourceDescription(String description) {
        try {
            DESCRIPTIONS.put(new JSONObject(description).getString("streamId"), description);
        } catch (JSONException e) {
            android.util.Log.e("jmrtc", "bad source description: " + description);
        }
    }

    @Implementation
    protected void nativeRemoveVideoSourceDescription(String streamId) {
        DESCRIPTIONS.remove(streamId);
    }

    /** Levels 0..4 are verbose, debug, info, warn, error; the result is the length written. */
    @Implementation
    protected int nativeWriteLog(int level, String tag, String msg) {
        int priority = Math.min(android.util.Log.ERROR, android.util.Log.VERBOSE + Math.max(0, level));
        return android.util.Log.println(priority, tag, String.valueOf(msg));
    }

    @Implementation
    protected int nativeFlushLog() {
        return 0;
    }
}
