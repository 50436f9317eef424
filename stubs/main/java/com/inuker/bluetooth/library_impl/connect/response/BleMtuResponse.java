package com.inuker.bluetooth.library_impl.connect.response;

/**
 * Stand-in for the vendor's BLE library: the MTU result.
 */
public interface BleMtuResponse {
    void onResponse(int code, Integer data);
}
