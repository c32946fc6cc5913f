package com.dallalix.webrtc.utils;

import com.dallalix.webrtc.VideoFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Frame and file helpers of the media SDK.
 */
public class CommUtils {

    private CommUtils() {
    }

    /**
     * The frame's I420 planes (Y, U, V, tightly packed) at width x height, in a buffer backed by
     * an array (callers read it with array()).
     */
    public static ByteBuffer toBytes(VideoFrame frame, int width, int height) {
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        byte[] data = i420.getData();
        int size = width * height * 3 / 2;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.put(data, 0, Math.min(size, data.length));
        buffer.rewind();
        i420.release();
        return buffer;
    }

    /**
     * Writes the first length bytes to path, creating its folder. False when it could not.
     */
    public static boolean writefile(String path, byte[] data, int length) {
        if (path == null || data == null || length < 0 || length > data.length) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data, 0, length);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
