package com.vellavel.bluetooth;

/**
 * The listener that every BluetoothClientImpl call reports to.
 */
public abstract class IXMBleManagerListener {

    public abstract void onBluetoothStateChanged(boolean isValid);

    public abstract void onBleScanStarted();

    public abstract void onBleScanStopped();

    public abstract void onBleScanCanceled();

    public abstract void onConnectBleResult(String macAddress, int code);

    public abstract void onWriteBleResult(String macAddress, int code);

    /** Whether the scan goes on to report this device through onDeviceFounded. */
    public abstract boolean onDeviceFilter(String deviceName, String macAddress, byte[] adv_data);

    public abstract void onDeviceFounded(String deviceName, String macAddress, byte[] adv_data, int rssi);

    public abstract void onRecvData(String macAddress, byte[] data);
}
