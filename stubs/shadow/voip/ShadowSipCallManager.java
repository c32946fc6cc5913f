// Stand-in for the video half of the SIP engine (libntxsip.so) behind
// com.jm.voiptoolkit.manager.SipCallManager: Robolectric shadows of its JNI methods. The engine
// takes the capturer, renderers and captured frames; here it keeps the renderers by video id and
// counts the frames it is given.
package shadow.voip;

import com.jm.voiptoolkit.manager.SipCallManager;

import org.jmav.EglBase;
import org.jmav.VideoCapturer;
import org.jmav.VideoRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(SipCallManager.class)
public class ShadowSipCallManager {

    public static final Map<Integer, VideoRenderer.Callbacks> REMOTE_RENDERERS = new ConcurrentHashMap<>();
    public static volatile VideoRenderer.Callbacks slidesRenderer;
    public static volatile VideoRenderer.Callbacks localRenderer;

    @Implementation
    protected void nativePrepareVideoEnv(EglBase.Context eglContext, EglBase.Context remoteContext) {
    }

    @Implementation
    protected void nativePrepareForVideoSend(VideoCapturer capturer, VideoCapturer.CapturerObserver observer,
                                             VideoRenderer.Callbacks local) {
        localRenderer = local;
    }

    @Implementation
    protected void nativeSetRemoteRenderer(int ssrc, VideoRenderer.Callbacks callbacks) {
        if (callbacks == null) {
            REMOTE_RENDERERS.remove(ssrc);
        } else {
            REMOTE_RENDERERS.put(ssrc, callbacks);
        }
    }

    @Implementation
    protected void nativeSetRemoteSlidesRenderer(VideoRenderer.Callbacks callbacks) {
        slidesRenderer = callbacks;
    }
}
