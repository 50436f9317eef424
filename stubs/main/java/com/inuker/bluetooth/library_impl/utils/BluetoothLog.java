package com.inuker.bluetooth.library_impl.utils;

import android.util.Log;

/**
 * Stand-in for the vendor's BLE library log: through the installed native logger, else through
 * android.util.Log.
 */
public class BluetoothLog {
    private static final String TAG = "BluetoothClient";
    private static INativeLogger nativeLogger;

    public static void setNativeLogger(INativeLogger logger) {
        nativeLogger = logger;
    }

    public static void i(String msg) {
        if (nativeLogger != null) {
            nativeLogger.logi(msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (nativeLogger != null) {
            nativeLogger.logd(msg);
        } else {
            Log.d(TAG, msg);
        }
    }
}
