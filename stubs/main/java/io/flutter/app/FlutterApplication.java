package io.flutter.app;

import android.app.Application;

/**
 * Stand-in for the Flutter engine's Application base: there is no engine to load here.
 */
public class FlutterApplication extends Application {
}
