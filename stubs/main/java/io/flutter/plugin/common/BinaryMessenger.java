package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's messenger interface. Messages are Java objects here: the
 * codecs are only carried, nothing is encoded.
 */
public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
