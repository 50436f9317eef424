package com.inuker.bluetooth.library_impl.connect.response;

import com.inuker.bluetooth.library_impl.model.BleGattProfile;

/**
 * Stand-in for the vendor's BLE library: the connect result.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
