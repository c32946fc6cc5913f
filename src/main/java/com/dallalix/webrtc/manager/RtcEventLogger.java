package com.dallalix.webrtc.manager;

import com.dallalix.webrtc.PeerConnection;
import com.dallalix.webrtc.log.Log4jUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Event log of one peer connection: between start and stop it writes the connection's signaling
 * and ICE state, with the time, to the given file.
 */
public class RtcEventLogger {

    private final PeerConnection mPeerConnection;
    private FileWriter mWriter;

    public RtcEventLogger(PeerConnection peerConnection) {
        if (peerConnection == null) {
            throw new NullPointerException("The peer connection is null.");
        }
        mPeerConnection = peerConnection;
    }

    public synchronized void start(File outputFile) {
        if (mWriter != null) {
            Log4jUtils.getInstance().error("RtcEventLog has already started.");
            return;
        }
        try {
            mWriter = new FileWriter(outputFile);
            log("start");
        } catch (IOException e) {
            Log4jUtils.getInstance().error("Failed to create a new file " + e.getMessage());
            if (mWriter != null) {
                try {
                    mWriter.close();
                } catch (IOException ignored) {
                }
            }
            mWriter = null;
        }
    }

    private void log(String what) throws IOException {
        mWriter.write(System.currentTimeMillis() + " " + what + " signaling=" + mPeerConnection.signalingState()
                + " ice=" + mPeerConnection.iceConnectionState() + "\n");
        mWriter.flush();
    }

    public synchronized void stop() {
        if (mWriter == null) {
            return;
        }
        try {
            try {
                log("stop");
            } finally {
                mWriter.close();
            }
        } catch (IOException e) {
            Log4jUtils.getInstance().error("Failed to close the event log: " + e.getMessage());
        }
        mWriter = null;
    }
}
