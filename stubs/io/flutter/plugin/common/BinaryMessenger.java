// Stand-in for the Flutter engine embedding (io.flutter, download.flutter.io), which can't be had here.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Carries encoded messages between the platform side and the Dart side, one handler per channel name. */
public interface BinaryMessenger {

    /** Marker for the thread a handler runs on; the stand-in runs every handler on the calling thread. */
    interface TaskQueue {
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
