// Stand-in for the RTC plugin's native library (libjmrtc.so) behind
// com.jm.sdk.jmrtc.video.RtcVideoSource: Robolectric shadows of its JNI methods. Attaching a sink
// handle makes the source hand its frames to the sink the handle stands for.
package shadow.rtc;

import com.jm.sdk.jmrtc.video.RtcVideoSource;

import org.jmav.VideoSink;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(RtcVideoSource.class)
public class ShadowRtcVideoSource {

    @RealObject
    private RtcVideoSource realSource;

    /** The last source a sink was attached to. */
    public static volatile RtcVideoSource lastSource;

    @Implementation
    protected void nativeAddSink(long nativeSource, long nativeSink) {
        VideoSink sink = ShadowRtcManager.sink(nativeSink);
        if (sink != null && ShadowRtcManager.SOURCES.containsKey(nativeSource)) {
            realSource.addSink(sink);
            lastSource = realSource;
        }
    }

    @Implementation
    protected void nativeRemoveSink(long nativeSource, long nativeSink) {
        VideoSink sink = ShadowRtcManager.sink(nativeSink);
        if (sink != null) {
            realSource.removeSink(sink);
        }
    }
}
