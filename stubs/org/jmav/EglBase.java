// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
// EglBase: an EGL context holder. No GL runs here; each instance stands for one context
// and shares its Context with the ones created from it.
package org.jmav;

public class EglBase {

    public static final int[] CONFIG_PLAIN = new int[]{0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3038};

    /** The shared-context handle that renderers and capturers are given. */
    public interface Context {
        long getNativeEglContext();
    }

    private static long sNextId = 1;
    private final Context mContext;
    private boolean mReleased;

    private EglBase(Context shared) {
        final long id;
        synchronized (EglBase.class) {
            id = shared != null ? shared.getNativeEglContext() : sNextId++;
        }
        mContext = new Context() {
            @Override
            public long getNativeEglContext() {
                return id;
            }
        };
    }

    public static EglBase create() {
        return new EglBase(null);
    }

    public static EglBase create(Context sharedContext) {
        return new EglBase(sharedContext);
    }

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase(sharedContext);
    }

    public Context getEglBaseContext() {
        return mContext;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
    }
}
