package com.jm.voiptoolkit.manager.beauty;

import android.view.Surface;

import com.renlelia.gzb.logger.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The render thread of the beauty pipeline: owns an EGL context, makes a window surface on the
 * BeautyManager's output (an ImageReader surface) and draws the renderer into it at the manager's
 * frame rate. Ownership of the context is shared through GLThreadManager like GLSurfaceView does.
 */
public class GLThread extends Thread {

    private static final String TAG = "GLThread";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final GLThreadManager sGLThreadManager = new GLThreadManager();

    boolean exited;
    private final BeautyManager mManager;
    private boolean mShouldExit;
    private boolean mHasSurface;
    private boolean mSurfaceChanged;
    private boolean mShouldReleaseEglContext;
    private int mWidth;
    private int mHeight;

    private EGL10 mEgl;
    private EGLDisplay mEglDisplay;
    private EGLConfig mEglConfig;
    private EGLContext mEglContext;
    private EGLSurface mEglSurface;
    private Surface mCurrentSurface;

    public GLThread(BeautyManager manager) {
        super("BeautyGLThread");
        mManager = manager;
    }

    @Override
    public void run() {
        try {
            guardedRun();
        } catch (InterruptedException e) {
            // exit
        } catch (RuntimeException e) {
            Log.e(TAG, "GLThread stopped: " + e.getMessage());
        } finally {
            releaseEgl();
            sGLThreadManager.threadExiting(this);
        }
    }

    private void guardedRun() throws InterruptedException {
        boolean created = false;
        while (true) {
            int w, h;
            boolean changed;
            synchronized (sGLThreadManager) {
                while (!mShouldExit && !(mHasSurface && mWidth > 0 && mHeight > 0)) {
                    sGLThreadManager.wait();
                }
                if (mShouldExit) {
                    return;
                }
                if (mShouldReleaseEglContext) {
                    releaseEgl();
                    created = false;
                    mShouldReleaseEglContext = false;
                    sGLThreadManager.releaseEglContextLocked(this);
                }
                if (!sGLThreadManager.tryAcquireEglContextLocked(this)) {
                    sGLThreadManager.wait(100);
                    continue;
                }
                w = mWidth;
                h = mHeight;
                changed = mSurfaceChanged;
                mSurfaceChanged = false;
            }
            GPUImageRenderer renderer = mManager.getRenderer();
            if (mEglContext == null) {
                startEgl();
                created = false;
            }
            Surface output = mManager.getOutputSurface();
            if (output == null) {
                Thread.sleep(10);
                continue;
            }
            if (output != mCurrentSurface) {
                createSurface(output);
                changed = true;
            }
            GL10 gl = (GL10) mEglContext.getGL();
            if (!created) {
                renderer.onSurfaceCreated(gl, mEglConfig);
                sGLThreadManager.checkGLDriver(gl);
                created = true;
            }
            if (changed) {
                renderer.onSurfaceChanged(gl, w, h);
            }
            renderer.onDrawFrame(gl);
            mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
            Thread.sleep(1000L / mManager.getFrameRate());
        }
    }

    private void startEgl() {
        mEgl = (EGL10) EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        mEgl.eglInitialize(mEglDisplay, new int[2]);
        int[] attribs = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        mEgl.eglChooseConfig(mEglDisplay, attribs, configs, 1, new int[1]);
        mEglConfig = configs[0];
        mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
    }

    private void createSurface(Surface output) {
        if (mEglSurface != null) {
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, output, null);
        mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
        mCurrentSurface = output;
    }

    private void releaseEgl() {
        if (mEgl == null) {
            return;
        }
        mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (mEglSurface != null) {
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        if (mEglContext != null) {
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
        }
        mEgl.eglTerminate(mEglDisplay);
        mEglSurface = null;
        mEglContext = null;
        mCurrentSurface = null;
        mEgl = null;
    }

    public void surfaceCreated() {
        synchronized (sGLThreadManager) {
            mHasSurface = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void onWindowResize(int w, int h) {
        synchronized (sGLThreadManager) {
            mWidth = w;
            mHeight = h;
            mSurfaceChanged = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void requestReleaseEglContextLocked() {
        mShouldReleaseEglContext = true;
        sGLThreadManager.notifyAll();
    }

    public void requestExitAndWait() {
        synchronized (sGLThreadManager) {
            mShouldExit = true;
            sGLThreadManager.notifyAll();
            while (!exited) {
                try {
                    sGLThreadManager.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
