/*
 * Routes the Bluetooth library's log output to native code: each level method passes its message
 * unchanged to the matching static native method. getInstance installs this logger before the
 * first client is created.
 */
package com.vellavel.bluetooth;

import com.inuker.bluetooth.library_impl.utils.INativeLogger;

public class XMBleNativeLogger implements INativeLogger {
    public void logi(String msg) {
        native_i(msg);
    }
    public void loge(String msg) {
        native_e(msg);
    }
    public void logv(String msg) {
        native_v(msg);
    }
    public void logd(String msg) {
        native_d(msg);
    }
    public void logw(String msg) {
        native_w(msg);

    }

    public static native void native_i(String msg);
    public static native void native_e(String msg);
    public static native void native_v(String msg);
    public static native void native_d(String msg);
    public static native void native_w(String msg);
}
