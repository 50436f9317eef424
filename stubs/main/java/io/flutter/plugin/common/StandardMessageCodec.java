package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's standard codec; messages are not encoded here.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
