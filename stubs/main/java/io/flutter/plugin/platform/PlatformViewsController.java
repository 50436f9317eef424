package io.flutter.plugin.platform;

/**
 * Stand-in for the Flutter engine's platform views controller; there are no platform views here.
 */
public class PlatformViewsController {
}
