package com.inuker.bluetooth.library_impl.utils;

/**
 * Stand-in for the vendor's BLE library: a logger that the library's log goes to when installed.
 */
public interface INativeLogger {
    void logi(String msg);

    void logd(String msg);
}
