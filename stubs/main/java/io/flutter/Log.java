/*
 * Only debug output is held back by the level; error output always reaches android.util.Log.
 */
package io.flutter;

/**
 * Stand-in for the Flutter engine's logger: hands on to android.util.Log above the set level.
 */
public final class Log {
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int ERROR = android.util.Log.ERROR;
    private static int logLevel = DEBUG;

    private Log() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String message) {
        if (logLevel <= DEBUG) {
            android.util.Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        android.util.Log.e(tag, message, tr);
    }
}
