package io.flutter.embedding.engine.plugins.activity;

/**
 * Stand-in for the Flutter engine's activity-aware plugin interface.
 */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
