package com.inuker.bluetooth.library_impl.connect.response;

/**
 * Stand-in for the vendor's BLE library: the write result.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
