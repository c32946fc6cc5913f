// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// StreamRecorder: the stream file a codec factory records to between start and stop.
package com.dallalix.webrtc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class StreamRecorder {
    private FileOutputStream mOut;
    private String mPath;

    synchronized void start(String path) {
        stop();
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            mOut = new FileOutputStream(f);
            mPath = path;
        } catch (IOException e) {
            mOut = null;
            mPath = null;
        }
    }

    synchronized void write(byte[] data) {
        if (mOut != null) {
            try {
                mOut.write(data);
            } catch (IOException e) {
                stop();
            }
        }
    }

    synchronized void stop() {
        if (mOut != null) {
            try {
                mOut.close();
            } catch (IOException ignored) {
            }
        }
        mOut = null;
        mPath = null;
    }

    synchronized String path() {
        return mPath;
    }
}
