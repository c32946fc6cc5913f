/*
 * Arbitrates a single EGL context owner among GLThread instances and records GLES driver
 * capabilities. A thread calls tryAcquireEglContextLocked before using EGL and gives ownership up
 * through releaseEglContextLocked or threadExiting; each change wakes waiters on this monitor with
 * notifyAll. checkGLDriver runs once and sets the flags that the pausing queries read.
 */
package com.jm.voiptoolkit.manager.beauty;

import javax.microedition.khronos.opengles.GL10;

public class GLThreadManager {
    private static String TAG = "GLThreadManager";
    private static final int kGLES_20 = 0x20000;
    private static final String kMSM7K_RENDERER_PREFIX =
            "Q3Dimension MSM7500 ";
    private GLThread eglOwner;

    public GLThreadManager() {
    }

    public synchronized void threadExiting(GLThread thread) {
        thread.exited = true;
        if (eglOwner == thread) {
            eglOwner = null;
        }
        notifyAll();
    }

    /**
     * Grants ownership when the context is free or already held by this thread. Otherwise it
     * succeeds without ownership if multiple contexts are allowed, or asks the owner to release
     * and returns false. The caller must hold this monitor, since notifyAll throws
     * IllegalMonitorStateException otherwise.
     */
    public boolean tryAcquireEglContextLocked(GLThread thread) {
        if (eglOwner == thread || eglOwner == null) {
            eglOwner = thread;
            notifyAll();
            return true;
        }
        checkGLESVersion();
        if (multipleGLESContextsAllowed) {
            return true;
        }
        // 请求当前持有者释放EGL上下文
        if (eglOwner != null) {
            eglOwner.requestReleaseEglContextLocked();
        }
        return false;
    }

    /* Called by the GLThread that currently owns the EGL context, but wants to
     * momentarily give up ownership to allow another GLThread to enter the
     * EGL context.
     *
     * Don't call this if the egl context is completely lost.
     */
    public void releaseEglContextLocked(GLThread thread) {
        if (eglOwner == thread) {
            eglOwner = null;
        }
        notifyAll();
    }

    private boolean glesVersionCheckComplete;
    private int glesVersion;
    private boolean glesDriverCheckComplete;
    private boolean multipleGLESContextsAllowed;
    private boolean limitedGLESContexts;


    /**
     * False until checkGLDriver has run, because limitedGLESContexts is only set there.
     */
    public synchronized boolean shouldReleaseEGLContextWhenPausing() {
        return limitedGLESContexts;
    }

    public synchronized boolean shouldTerminateEGLWhenPausing() {
        checkGLESVersion();
        return !multipleGLESContextsAllowed;
    }

    public synchronized void checkGLDriver(GL10 gl) {
        if (!glesDriverCheckComplete) {
            checkGLESVersion();
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            if (glesVersion < kGLES_20) {
                multipleGLESContextsAllowed =
                        !renderer.startsWith(kMSM7K_RENDERER_PREFIX);
                notifyAll();
            }
            limitedGLESContexts = !multipleGLESContextsAllowed;
            glesDriverCheckComplete = true;
        }
    }

    private void checkGLESVersion() {
        if (!glesVersionCheckComplete) {
            glesVersionCheckComplete = true;
        }
    }
}
