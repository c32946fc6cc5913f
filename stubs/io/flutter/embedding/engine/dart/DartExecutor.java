// Stand-in for the Flutter engine embedding (io.flutter, download.flutter.io), which can't be had here.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The engine's messenger. There is no Dart VM here: the Dart side is whoever calls
 * {@link #handleMessageFromDart} and registers {@link #setDartMessageHandler} (a test or a runner).
 * Platform handlers answer Dart's messages; Dart handlers answer the platform's. A message for a
 * channel with no handler gets an empty reply, as in the engine.
 */
public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** A message sent by the Dart side on a channel, answered by the platform handler. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(platformHandlers.get(channel), message, callback);
    }

    /** Registers the Dart side's handler for messages the platform sends on a channel. */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    public boolean hasPlatformHandler(String channel) {
        return platformHandlers.containsKey(channel);
    }

    /**
     * As the engine's messenger: a message gets one reply; a second one is refused ("Reply already
     * submitted"), and a handler that throws is logged and, if it had not replied, answered empty.
     */
    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, BinaryReply callback) {
        AtomicBoolean done = new AtomicBoolean();
        BinaryReply reply = r -> {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            if (callback != null) {
                callback.reply(r);
            }
        };
        if (handler == null) {
            reply.reply(null);
            return;
        }
        try {
            handler.onMessage(message == null ? null : message.duplicate(), reply);
        } catch (RuntimeException e) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
            if (!done.get()) {
                reply.reply(null);
            }
        }
    }
}
