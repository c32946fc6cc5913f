package com.jm.voiptoolkit.manager.beauty;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.jm.voiptoolkit.manager.beauty.filter.GPUImageBeautyFilter;
import com.jm.voiptoolkit.manager.beauty.util.Rotation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest camera frame (NV21) through the beauty filter: the frame is turned into RGBA,
 * uploaded as a texture on the GL thread and drawn rotated and flipped as set.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {

    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_NORMAL = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final GPUImageBeautyFilter mFilter;
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;
    private int mTextureId = -1;
    private int[] mRgba;
    private Rotation mRotation = Rotation.NORMAL;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    public GPUImageRenderer(GPUImageBeautyFilter filter) {
        mFilter = filter;
        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCubeBuffer.put(CUBE).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(TEX_NORMAL.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        adjustTexture();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        mTextureId = -1;
        mFilter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
        if (mTextureId != -1) {
            mFilter.onDraw(mTextureId, mCubeBuffer, mTextureBuffer);
        }
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        adjustTexture();
    }

    /**
     * Queues the frame for the next draw; frames that arrive while one is waiting replace it.
     */
    public void onPreviewFrame(final byte[] nv21, final int width, final int height) {
        synchronized (mRunOnDraw) {
            if (mRgba == null || mRgba.length != width * height) {
                mRgba = new int[width * height];
            }
            nv21ToRgba(nv21, width, height, mRgba);
            final int[] rgba = mRgba;
            mRunOnDraw.clear();
            mRunOnDraw.add(new Runnable() {
                @Override
                public void run() {
                    mTextureId = loadTexture(IntBuffer.wrap(rgba), width, height, mTextureId);
                }
            });
        }
    }

    private static int loadTexture(IntBuffer data, int width, int height, int usedTexId) {
        int[] textures = new int[1];
        if (usedTexId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
            textures[0] = usedTexId;
        }
        return textures[0];
    }

    /**
     * NV21 to RGBA bytes packed in ints (byte order R, G, B, A in memory on little-endian).
     */
    static void nv21ToRgba(byte[] nv21, int width, int height, int[] out) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & nv21[j * width + i]) - 16;
                if (y < 0) y = 0;
                if ((i & 1) == 0 && uvp + 1 < nv21.length) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                out[j * width + i] = 0xff000000 | (b << 16) | (g << 8) | r;
            }
        }
    }

    private static int clamp(int c) {
        c = c < 0 ? 0 : (c > 262143 ? 262143 : c);
        return (c >> 10) & 0xff;
    }

    private void adjustTexture() {
        float[] tex = TEX_NORMAL.clone();
        int turns = mRotation.asInt() / 90;
        for (int t = 0; t < turns; t++) {
            // rotate the four corners one step: each vertex takes the coordinate of the next corner
            float[] r = {tex[2], tex[3], tex[6], tex[7], tex[0], tex[1], tex[4], tex[5]};
            tex = r;
        }
        for (int i = 0; i < 8; i += 2) {
            if (mFlipHorizontal) tex[i] = 1f - tex[i];
            if (mFlipVertical) tex[i + 1] = 1f - tex[i + 1];
        }
        mTextureBuffer.clear();
        mTextureBuffer.put(tex).position(0);
    }
}
