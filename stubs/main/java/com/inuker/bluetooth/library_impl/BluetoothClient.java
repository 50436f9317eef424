package com.inuker.bluetooth.library_impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library_impl.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library_impl.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library_impl.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library_impl.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library_impl.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library_impl.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library_impl.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library_impl.model.BleGattProfile;
import com.inuker.bluetooth.library_impl.search.SearchRequest;
import com.inuker.bluetooth.library_impl.search.SearchResult;
import com.inuker.bluetooth.library_impl.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the vendor's BLE library (a variant that no registry serves): a small client that
 * does the work on Android's Bluetooth API. Every result comes back on the main looper; codes are
 * 0 for success and negative otherwise.
 */
public class BluetoothClient {
    public static final int CODE_FAILED = -1;
    public static final int CODE_TIMEDOUT = -2;
    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 32;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;
    private final Runnable searchEnd = () -> endSearch().onSearchStopped();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
        adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Reports each time the adapter turns on or off. */
    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public boolean isBluetoothOpened() {
        return adapter.isEnabled();
    }

    public boolean openBluetooth() {
        return adapter.enable();
    }

    public boolean closeBluetooth() {
        return adapter.disable();
    }

    /** Scans for LE devices for the request's duration: started, each device found, then stopped. */
    public void search(SearchRequest request, SearchResponse response) {
        searchResponse = response;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                SearchResult found = new SearchResult(result.getDevice(), result.getRssi(),
                        record == null ? null : record.getBytes());
                handler.post(() -> {
                    if (searchResponse == response) {
                        response.onDeviceFounded(found);
                    }
                });
            }
        };
        response.onSearchStarted();
        // This runs a single LE scan that ends after getDuration ms. The library's SearchRequest
        // can instead hold several BLE and classic scan tasks, which it runs one after another.
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        handler.postDelayed(searchEnd, request.getDuration());
    }

    public void stopSearch() {
        if (searchResponse != null) {
            endSearch().onSearchCanceled();
        }
    }

    private SearchResponse endSearch() {
        SearchResponse response = searchResponse;
        handler.removeCallbacks(searchEnd);
        adapter.getBluetoothLeScanner().stopScan(scanCallback);
        searchResponse = null;
        scanCallback = null;
        return response;
    }

    /** Connects GATT and discovers its services within the options' retries and timeouts. */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Connection connection = connections.get(mac);
        if (connection == null) {
            connection = new Connection(mac);
            connections.put(mac, connection);
        }
        connection.start(options, response);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        connections.get(mac).statusListeners.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        Connection connection = connections.get(mac);
        if (connection != null) {
            connection.statusListeners.remove(listener);
        }
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        Connection connection = connections.get(mac);
        connection.enqueue(response::onResponse, () -> connection.gatt.requestMtu(mtu));
    }

    /** Enables notification on the characteristic; each changed value goes to onNotify. */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection connection = connections.get(mac);
        connection.enqueue((code, mtu) -> response.onResponse(code), () -> {
            BluetoothGattCharacteristic characteristic = connection.characteristic(service, character);
            if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            connection.notifyResponses.put(service + "/" + character, response);
            BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
            if (config == null) {
                connection.answer(0, null);
                return true;
            }
            return connection.gatt.writeDescriptor(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    == BluetoothStatusCodes.SUCCESS;
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection connection = connections.get(mac);
        connection.enqueue((code, mtu) -> response.onResponse(code), () -> {
            BluetoothGattCharacteristic characteristic = connection.characteristic(service, character);
            return characteristic != null && connection.gatt.writeCharacteristic(characteristic, value,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
        });
    }

    public void disconnect(String mac) {
        Connection connection = connections.get(mac);
        if (connection != null && connection.gatt != null) {
            connection.gatt.disconnect();
        }
    }

    /** How a GATT request is answered: its code and, for an MTU request, the MTU. */
    private interface Answer {
        void answer(int code, Integer mtu);
    }

    /**
     * One device's GATT connection; its callbacks are handed to the main looper. GATT takes one
     * request at a time, so the connection queues them and starts each once the one before it
     * has answered.
     */
    private final class Connection extends BluetoothGattCallback {
        final String mac;
        final List<BleConnectStatusListener> statusListeners = new ArrayList<>();
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
        final ArrayDeque<Runnable> requests = new ArrayDeque<>();
        Answer inFlight;
        boolean busy;
        BluetoothGatt gatt;
        BleConnectOptions options;
        BleConnectResponse connectResponse;
        boolean connected;
        int connectTries;
        int discoverTries;
        final Runnable connectTimeout = () -> {
            gatt.close();
            retryConnect(CODE_TIMEDOUT);
        };
        final Runnable discoverTimeout = this::retryDiscover;

        Connection(String mac) {
            this.mac = mac;
        }

        /** Queues a request; one that is refused, or issued while not connected, answers CODE_FAILED. */
        void enqueue(Answer answer, BooleanSupplier issue) {
            requests.add(() -> {
                inFlight = answer;
                if (!connected || !issue.getAsBoolean()) {
                    answer(CODE_FAILED, null);
                }
            });
            if (!busy) {
                next();
            }
        }

        void next() {
            Runnable request = requests.poll();
            busy = request != null;
            if (busy) {
                request.run();
            }
        }

        /** Answers the request in flight, then starts the next one. */
        void answer(int code, Integer mtu) {
            Answer answer = inFlight;
            if (answer != null) {
                inFlight = null;
                answer.answer(code, mtu);
                next();
            }
        }

        void start(BleConnectOptions options, BleConnectResponse response) {
            this.options = options;
            connectResponse = response;
            connectTries = 0;
            attemptConnect();
        }

        void attemptConnect() {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            handler.postDelayed(connectTimeout, options.getConnectTimeout());
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        }

        void retryConnect(int code) {
            if (connectTries++ < options.getConnectRetry()) {
                attemptConnect();
            } else {
                respond(code, null);
            }
        }

        void discover() {
            handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
            if (!gatt.discoverServices()) {
                handler.removeCallbacks(discoverTimeout);
                retryDiscover();
            }
        }

        void retryDiscover() {
            if (discoverTries++ < options.getServiceDiscoverRetry()) {
                discover();
            } else {
                gatt.disconnect();
                respond(CODE_FAILED, null);
            }
        }

        void respond(int code, BleGattProfile profile) {
            BleConnectResponse response = connectResponse;
            connectResponse = null;
            if (response != null) {
                response.onResponse(code, profile);
            }
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            BluetoothGattService gattService = gatt.getService(service);
            return gattService == null ? null : gattService.getCharacteristic(character);
        }

        void status(int status) {
            for (BleConnectStatusListener listener : new ArrayList<>(statusListeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    handler.removeCallbacks(connectTimeout);
                    connected = true;
                    status(STATUS_CONNECTED);
                    discoverTries = 0;
                    discover();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    if (connected) {
                        connected = false;
                        answer(CODE_FAILED, null);
                        status(STATUS_DISCONNECTED);
                    } else if (connectResponse != null) {
                        handler.removeCallbacks(connectTimeout);
                        retryConnect(CODE_FAILED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> {
                handler.removeCallbacks(discoverTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    respond(0, new BleGattProfile(gatt.getServices()));
                } else {
                    retryDiscover();
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            handler.post(() -> answer(status == BluetoothGatt.GATT_SUCCESS ? 0 : CODE_FAILED, mtu));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> answer(status == BluetoothGatt.GATT_SUCCESS ? 0 : CODE_FAILED, null));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            UUID service = characteristic.getService().getUuid();
            UUID character = characteristic.getUuid();
            handler.post(() -> {
                BleNotifyResponse response = notifyResponses.get(service + "/" + character);
                if (response != null) {
                    response.onNotify(service, character, value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> answer(status == BluetoothGatt.GATT_SUCCESS ? 0 : CODE_FAILED, null));
        }
    }
}
