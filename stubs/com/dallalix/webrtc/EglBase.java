// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// EglBase: an EGL context holder; no GL runs here.
package com.dallalix.webrtc;

public class EglBase {

    public static final int[] CONFIG_PLAIN = new int[]{0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3038};

    public interface Context {
        long getNativeEglContext();
    }

    private static long sNextId = 1;
    private final long mId;
    private boolean mReleased;

    private EglBase(Context shared) {
        synchronized (EglBase.class) {
            mId = shared != null ? shared.getNativeEglContext() : sNextId++;
        }
    }

    public static EglBase create() {
        return new EglBase(null);
    }

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase(sharedContext);
    }

    public Context getEglBaseContext() {
        return new Context() {
            @Override
            public long getNativeEglContext() {
                return mId;
            }
        };
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
    }
}
