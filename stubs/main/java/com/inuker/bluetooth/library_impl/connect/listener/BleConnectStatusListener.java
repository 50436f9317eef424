package com.inuker.bluetooth.library_impl.connect.listener;

/**
 * Stand-in for the vendor's BLE library: the connection status listener; 16 once connected, 32 once disconnected.
 */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
