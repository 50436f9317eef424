package com.inuker.bluetooth.library_impl.connect.listener;

/**
 * Stand-in for the vendor's BLE library: the adapter on/off listener.
 */
public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
