package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's message codec; messages are not encoded here.
 */
public interface MessageCodec<T> {
}
