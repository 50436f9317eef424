package io.flutter.embedding.engine.plugins;

/**
 * Stand-in for the Flutter engine's plugin registry: adding a plugin attaches it.
 */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
