package com.inuker.bluetooth.library_impl.connect.response;

import java.util.UUID;

/**
 * Stand-in for the vendor's BLE library: the notify result, then each changed value.
 */
public interface BleNotifyResponse {
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}
