package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

/**
 * Size of the video frames of a stream, reported when it changes.
 */
public class YUVDataInfo implements Serializable {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "YUVDataInfo{width=" + width + ", height=" + height + "}";
    }
}
