package io.flutter.embedding.engine.plugins.activity;

/**
 * Stand-in for the Flutter engine's activity binding; nothing here reads it.
 */
public interface ActivityPluginBinding {
}
