package com.inuker.bluetooth.library_impl.search;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the vendor's BLE library: a device that a search found, with its advertising data.
 */
public class SearchResult {
    public final BluetoothDevice device;
    public final byte[] scanRecord;
    public final int rssi;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }
}
