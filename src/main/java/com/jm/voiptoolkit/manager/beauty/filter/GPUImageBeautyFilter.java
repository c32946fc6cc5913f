package com.jm.voiptoolkit.manager.beauty.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Skin-smoothing filter: each pixel is mixed with the average of its neighbours, weighted by how
 * close their colour is (a small bilateral blur), then slightly brightened.
 */
public class GPUImageBeautyFilter {

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStep;\n"
            + "uniform float level;\n"
            + "void main() {\n"
            + "  vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 sum = center.rgb; float wsum = 1.0;\n"
            + "  for (int x = -2; x <= 2; x++) {\n"
            + "    for (int y = -2; y <= 2; y++) {\n"
            + "      if (x == 0 && y == 0) continue;\n"
            + "      vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * singleStep).rgb;\n"
            + "      float w = 1.0 - min(distance(c, center.rgb) * 4.0, 1.0);\n"
            + "      sum += c * w; wsum += w;\n"
            + "    }\n"
            + "  }\n"
            + "  vec3 smooth = sum / wsum;\n"
            + "  vec3 result = mix(center.rgb, smooth, level);\n"
            + "  gl_FragColor = vec4(min(result * 1.05, vec3(1.0)), center.a);\n"
            + "}";

    private int mProgram;
    private int mPosition;
    private int mTexCoord;
    private int mTexture;
    private int mSingleStep;
    private int mLevel;
    private float mBeautyLevel = 0.6f;
    private int mOutputWidth;
    private int mOutputHeight;
    private boolean mInitialized;

    public void init() {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        mPosition = GLES20.glGetAttribLocation(mProgram, "position");
        mTexCoord = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mTexture = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
        mSingleStep = GLES20.glGetUniformLocation(mProgram, "singleStep");
        mLevel = GLES20.glGetUniformLocation(mProgram, "level");
        mInitialized = true;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mProgram);
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mTexCoord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoord);
        GLES20.glUniform2f(mSingleStep, 1.0f / Math.max(1, mOutputWidth), 1.0f / Math.max(1, mOutputHeight));
        GLES20.glUniform1f(mLevel, mBeautyLevel);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPosition);
        GLES20.glDisableVertexAttribArray(mTexCoord);
    }

    public void destroy() {
        mInitialized = false;
        GLES20.glDeleteProgram(mProgram);
    }
}
