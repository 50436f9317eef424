/*
 * Bridges every listener callback to native code: each override passes its arguments unchanged to
 * the static native method with the same name plus a _native suffix. The class keeps no state, so
 * all instances reach the same native handlers.
 */
package com.vellavel.bluetooth;

public  class XMBleManagerNativeListener extends IXMBleManagerListener {

    @Override
    public void onBluetoothStateChanged(boolean isValid) {
        onBluetoothStateChanged_native(isValid);
    }

    @Override
    public void onBleScanStarted() {
        onBleScanStarted_native();
    }

    @Override
    public void onBleScanStopped() {
        onBleScanStopped_native();
    }

    @Override
    public void onBleScanCanceled() {
        onBleScanCanceled_native();
    }

    @Override
    public void onConnectBleResult(String macAddress, int code) {
        onConnectBleResult_native(macAddress, code);
    }

    @Override
    public void onWriteBleResult(String macAddress, int code) {
        onWriteBleResult_native(macAddress, code);
    }

    /**
     * The native boolean is returned as is; in startScan, false suppresses onDeviceFounded for
     * that result.
     */
    @Override
    public boolean onDeviceFilter(String deviceName, String macAddress, byte[] adv_data) {
        return onDeviceFilter_native(deviceName, macAddress, adv_data);
    }

    /**
     * onDeviceFounded_native is declared to return a boolean, which is discarded here because this
     * listener method is void.
     */
    @Override
    public void onDeviceFounded(String deviceName, String macAddress, byte[] adv_data, int rssi) {
        onDeviceFounded_native(deviceName, macAddress, adv_data, rssi);
    }

    @Override
    public void onRecvData(String macAddress, byte[] data) {
        onRecvData_native(macAddress, data);
    }

    public static native void onBluetoothStateChanged_native(boolean isValid);

    public static native void onBleScanStarted_native();

    public static native void onBleScanStopped_native();

    public static native void onBleScanCanceled_native();

    public static native void onConnectBleResult_native(String macAddress, int code);

    public static native void onWriteBleResult_native(String macAddress, int code);

    public static native boolean onDeviceFilter_native(String deviceName, String macAddress, byte[] adv_data);

    public static native boolean onDeviceFounded_native(String deviceName, String macAddress, byte[] adv_data, int rssi);

    public static native void onRecvData_native(String macAddress, byte[] data);

}
