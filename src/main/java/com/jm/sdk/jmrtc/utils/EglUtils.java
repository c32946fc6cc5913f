/*
 * Keeps one lazily created, process-wide root EglBase behind synchronized static accessors. It can
 * also create separate, unshared EglBase instances. After releaseRootEglBase, the next
 * getRootEglBase builds a new instance.
 */
package com.jm.sdk.jmrtc.utils;

import org.jmav.EglBase;

public class EglUtils {
    private static EglBase rootEglBase;

    public static synchronized void releaseRootEglBase() {
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
    }

    /**
     * Returns a new EglBase that is not stored in the static field, so the caller owns it and must
     * release it.
     */
    public static EglBase createRootEglBase() {
        return EglBase.create();
    }

    public static synchronized EglBase getRootEglBase() {
        if (rootEglBase == null) {
            rootEglBase = createRootEglBase();
        }
        return rootEglBase;
    }

    public static EglBase.Context getRootEglBaseContext() {
        EglBase eglBase = getRootEglBase();
        return eglBase == null ? null : eglBase.getEglBaseContext();
    }
}
