package com.vellavel.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/** BluetoothClientImpl as the native SDK drives it; Robolectric's Bluetooth shadows play the radio and the device. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothClientImplTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:01";
    /**
     * Parsed into the scan records; onDeviceFounded must receive these same bytes.
     */
    private static final byte[] ADVERTISING = {2, 1, 6, 4, 9, 'c', 'a', 'm'};
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    private final BluetoothClientImpl client = BluetoothClientImpl.getInstance();
    private final List<String> events = new ArrayList<>();
    private final IXMBleManagerListener listener = new IXMBleManagerListener() {
        public void onBluetoothStateChanged(boolean isValid) { events.add("state " + isValid); }
        public void onBleScanStarted() { events.add("started"); }
        public void onBleScanStopped() { events.add("stopped"); }
        public void onBleScanCanceled() { events.add("canceled"); }
        public void onConnectBleResult(String macAddress, int code) { events.add("connect " + macAddress + " " + code); }
        public void onWriteBleResult(String macAddress, int code) {
            // Appends the bytes last written on the newest GATT, so each write event shows what
            // reached the device.
            events.add("write " + macAddress + " " + code + " " + Arrays.toString(shadowOf(gatt()).getLatestWrittenBytes()));
        }
        public boolean onDeviceFilter(String deviceName, String macAddress, byte[] adv_data) {
            events.add("filter '" + deviceName + "' " + macAddress);
            // Only DEVICE passes the filter, so only it should be reported as found.
            return macAddress.equals(DEVICE);
        }
        public void onDeviceFounded(String deviceName, String macAddress, byte[] adv_data, int rssi) {
            events.add("found " + deviceName + " " + macAddress + " " + Arrays.equals(ADVERTISING, adv_data) + " " + rssi);
        }
        public void onRecvData(String macAddress, byte[] data) { events.add("recv " + macAddress + " " + Arrays.toString(data)); }
    };

    /**
     * Idling for millis runs tasks due by then, and the log is copied before it is cleared.
     */
    private List<String> events(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        List<String> happened = new ArrayList<>(events);
        events.clear();
        return happened;
    }

    /** The device at DEVICE: it accepts a connection and serves the notify and write characteristics. */
    private BluetoothGattCharacteristic connectDevice() {
        client.initBluetoothClient(app, listener);
        client.enableBluetooth();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("00001910-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Runs when a GATT connection to DEVICE is made: adds the service, allows notifications on
        // the notify characteristic and reports the connection.
        shadowOf(adapter.getRemoteDevice(DEVICE)).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            shadowOf(gatt).notifyConnection(DEVICE);
        });
        client.connect(DEVICE, listener, 2, 1000);
        // The connection result is already there without the clock moving.
        assertEquals(Collections.singletonList("connect " + DEVICE + " 0"), events(0));
        return notify;
    }

    private BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(DEVICE)).getBluetoothGatts();
        // Each connection adds a GATT, so the newest one is the live one.
        return gatts.get(gatts.size() - 1);
    }

    @Test
    public void adapterStateFollowsInit() {
        assertFalse(client.isBluetoothOpened());
        client.initBluetoothClient(app, listener);
        // Enabling and disabling report nothing themselves; the two state events come from the
        // ACTION_STATE_CHANGED broadcasts.
        client.enableBluetooth();
        assertTrue(client.isBluetoothOpened());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        client.disableBluetooth();
        assertFalse(client.isBluetoothOpened());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(Arrays.asList("state true", "state false"), events(0));
    }

    @Test
    public void connectEnablesNotifyAndReportsDisconnectOrFailure() {
        BluetoothGattCharacteristic notify = connectDevice();
        BluetoothGatt gatt = gatt();
        // Calling the GATT callback directly stands for a notification from the device; it reaches
        // onRecvData.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, new byte[]{1, 2});
        assertEquals(Collections.singletonList("recv " + DEVICE + " [1, 2]"), events(0));
        client.disconnect(DEVICE);
        // A disconnect is reported through onConnectBleResult with code -12.
        assertEquals(Collections.singletonList("connect " + DEVICE + " -12"), events(0));

        // To an address with no interceptor, nothing is reported within 150 ms and -2 arrives by
        // 250 ms.
        client.connect("AA:BB:CC:DD:EE:09", listener, 1, 100);
        assertEquals(Collections.emptyList(), events(150));
        assertEquals(Collections.singletonList("connect AA:BB:CC:DD:EE:09 -2"), events(100));
    }

    @Test
    public void scanReportsAcceptedDevicesUntilStoppedOrCanceled() {
        client.initBluetoothClient(app, listener);
        client.enableBluetooth();
        BluetoothDevice device = adapter.getRemoteDevice(DEVICE);
        shadowOf(device).setName("cam");
        for (BluetoothDevice found : new BluetoothDevice[]{device, adapter.getRemoteDevice("AA:BB:CC:DD:EE:02")}) {
            // Both results are queued before the scan starts, each at rssi -40.
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(found, ScanRecord.parseFromBytes(ADVERTISING), -40, 0L));
        }
        client.startScan(1000, listener);
        List<String> scanned = events(999);
        assertEquals("started", scanned.get(0));
        // Compared as a set because the two devices may come in either order; filter gets an empty
        // name while found gets "cam", and only DEVICE is found.
        assertEquals(new HashSet<>(Arrays.asList("started", "filter '' " + DEVICE, "found cam " + DEVICE + " true -40",
                "filter '' AA:BB:CC:DD:EE:02")), new HashSet<>(scanned));
        // Exactly four events, so no device is reported twice.
        assertEquals(4, scanned.size());
        // The scan's 1000 ms run out one millisecond later and it reports stopped.
        assertEquals(Collections.singletonList("stopped"), events(1));
        client.startScan(1000, listener);
        client.stopScan();
        // stopScan reports canceled, and startScanNoResponse reports nothing even after 1000 ms.
        client.startScanNoResponse(1000);
        assertEquals(Arrays.asList("started", "canceled"), events(1000));
    }

    @Test
    public void sendWritesInTurnToAConnectedDeviceOnly() {
        connectDevice();
        for (byte b = 1; b <= 3; b++) {
            client.send(DEVICE, new byte[]{7, b}, listener);
        }
        // Each write is reported in order with the bytes the device received, and all three
        // without the clock moving.
        assertEquals(Arrays.asList("write " + DEVICE + " 0 [7, 1]", "write " + DEVICE + " 0 [7, 2]",
                "write " + DEVICE + " 0 [7, 3]"), events(0));
        client.send("AA:BB:CC:DD:EE:07", new byte[]{7, 8}, listener);
        // A send to an address that is not connected reports nothing.
        assertEquals(Collections.emptyList(), events(0));
        client.disconnect(DEVICE);
        assertEquals(Collections.singletonList("connect " + DEVICE + " -12"), events(0));
        client.send(DEVICE, new byte[]{7, 9}, listener);
        // After disconnect the send reports -1 and the last written bytes stay [7, 3], so nothing
        // new reached the device.
        assertEquals(Collections.singletonList("write " + DEVICE + " -1 [7, 3]"), events(0));
    }
}
