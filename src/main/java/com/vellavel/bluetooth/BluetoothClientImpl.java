/*
 * Wraps one BluetoothClient from the inuker library as a process-wide singleton and reports its
 * events to an IXMBleManagerListener. initBluetoothClient must run first, because it creates the
 * client that scanning, connecting and disconnecting use without a null check; only the three
 * Bluetooth switch and state methods tolerate a missing client. connect stores each device's GATT
 * profile in a map keyed by MAC address, subscribes to the notify characteristic and then reports
 * the outcome. send looks that profile up again to find the write characteristic, and all results
 * arrive asynchronously through listener callbacks rather than return values.
 */
package com.vellavel.bluetooth;

import android.content.Context;
import android.os.Looper;

import com.inuker.bluetooth.library_impl.BluetoothClient;
import com.inuker.bluetooth.library_impl.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library_impl.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library_impl.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library_impl.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library_impl.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library_impl.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library_impl.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library_impl.model.BleGattProfile;
import com.inuker.bluetooth.library_impl.model.BleGattService;
import com.inuker.bluetooth.library_impl.search.SearchRequest;
import com.inuker.bluetooth.library_impl.search.SearchResult;
import com.inuker.bluetooth.library_impl.search.response.SearchResponse;
import com.inuker.bluetooth.library_impl.utils.BluetoothLog;

import java.util.HashMap;
import java.util.UUID;

public class BluetoothClientImpl {

    /**
     * GATT profile of each device, keyed by the MAC string passed to connect; only connect's
     * success path writes it and send reads it, and nothing in this class removes entries.
     */
    private HashMap<String,BleGattProfile> _profile_map = new HashMap<>() ;
    /**
     * The UUID of the GATT service and its two characteristics: connect subscribes to NOTIFY_UUID
     * and send writes to WRITE_UUID, both looked up under SERVICE_UUID.
     */
    private static final String SERVICE_UUID = "00001910-0000-1000-8000-00805f9b34fb" ;
    private static final String NOTIFY_UUID = "00002b10-0000-1000-8000-00805f9b34fb" ;
    private static final String WRITE_UUID = "00002b11-0000-1000-8000-00805f9b34fb" ;

    private BluetoothClient _client ;
    private static BluetoothClientImpl _self ;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls get the same
     * object; the native logger is installed only once, before that first instance exists.
     */
    public static synchronized BluetoothClientImpl getInstance() {
        if(_self == null) {
            BluetoothLog.setNativeLogger(new XMBleNativeLogger());
            _self = new BluetoothClientImpl();
        }
        return _self ;
    }

    private BluetoothClientImpl() {

    }

    /**
     * Creates a new BluetoothClient on every call, replacing the previous reference, and registers
     * a state listener; a null listener is allowed here, and state changes are then only logged.
     */
    public void initBluetoothClient(Context context, final IXMBleManagerListener iBleManagerListener) {
        //region 初始化BLE组件
        //运行在子线程中时需要先准备Looper
        if (Looper.myLooper() == null)
            Looper.prepare();

        BluetoothLog.i("new BluetoothClient from java");
        _client = new BluetoothClient(context) ;
        _client.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean b) {
                BluetoothLog.d( "onBluetoothStateChanged: " + b) ;

                if(iBleManagerListener != null)
                    iBleManagerListener.onBluetoothStateChanged(b);
            }
        });
        //endregion
    }

    /***
     * 检查蓝牙是否已经打开
     * @return 蓝牙是否已打开，未初始化时返回false
     */
    public boolean isBluetoothOpened() {
        if( _client != null )
            return _client.isBluetoothOpened();
        return false ;
    }

    /***
     * 打开蓝牙开关
     */
    public void enableBluetooth() {
        if( _client != null )
            _client.openBluetooth();
    }

    /***
     * 关闭蓝牙
     */
    public void disableBluetooth() {
        if( _client != null )
            _client.closeBluetooth();
    }

    // 开始扫描外围设备
    // 在启动扫描之后，扫描到外围设备，onDeviceFounded方法会被回调。
    public void startScan(int durationMS, final IXMBleManagerListener iBleManagerListener) {
        // Looper.prepare throws if the thread already has a looper, hence the check; the same
        // guard comes before the library calls in the other scan, connect and disconnect methods.
        if (Looper.myLooper() == null)
            Looper.prepare();

        SearchRequest.Builder builder = new SearchRequest.Builder() ;
        // Requests a BLE-only search lasting durationMS.
        builder.searchBluetoothLeDevice(durationMS);
        // Unlike initBluetoothClient, these callbacks call the listener without a null check, so
        // startScan needs a non-null listener.
        _client.search(builder.build(), new SearchResponse() {
            @Override
            public void onSearchStarted() {
                iBleManagerListener.onBleScanStarted();
            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                if( searchResult != null ) {
                    String macAddress = searchResult.getAddress() ;
                    // The filter runs before the name is read and receives an empty string as the
                    // device name, so it can decide only by MAC address and advertisement bytes;
                    // returning false drops the result without any further listener call.
                    if(!iBleManagerListener.onDeviceFilter("",macAddress, searchResult.scanRecord))
                        return;

                    String deviceName = searchResult.getName() ;
                    iBleManagerListener.onDeviceFounded(deviceName,macAddress, searchResult.scanRecord, searchResult.rssi) ;
                }
            }

            @Override
            public void onSearchStopped() {
                iBleManagerListener.onBleScanStopped();
            }

            @Override
            public void onSearchCanceled() {
                iBleManagerListener.onBleScanCanceled();
            }
        });
    }

    /**
     * Runs the same search as startScan but only logs the MAC of each result, so callers learn
     * nothing about start, stop or found devices.
     */
    public void startScanNoResponse(int durationMS) {
        if (Looper.myLooper() == null)
            Looper.prepare();

        SearchRequest.Builder builder = new SearchRequest.Builder() ;
        builder.searchBluetoothLeDevice(durationMS);
        _client.search(builder.build(), new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                if( searchResult == null )
                    return;

                String mac = searchResult.getAddress() ;
                BluetoothLog.d("found dev: " + mac);
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    // 停止扫描外围设备
    public void stopScan() {
        //运行在子线程中时需要先准备Looper
        if (Looper.myLooper() == null)
            Looper.prepare();

        _client.stopSearch();
    }

    /***
     * 连接设备，结果通过onConnectBleResult回调
     * code = 0表示连接成功，否则连接失败;
     * @param macAddress
     * @param iBleManagerListener
     */
    public void connect(String macAddress, final IXMBleManagerListener iBleManagerListener, int connTimerCount, int connTimerTimeOut) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        //connect
        final String mac = macAddress;
        // connTimerCount serves as both the connect and the service-discovery retry count, and
        // connTimerTimeOut as both timeouts; for example connect(mac, l, 3, 5000) allows 3 retries
        // with a 5000 timeout in each phase.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(connTimerCount)            // 连接失败重试次数
                .setConnectTimeout(connTimerTimeOut)        // 连接超时
                .setServiceDiscoverRetry(connTimerCount)    // 发现服务失败重试次数
                .setServiceDiscoverTimeout(connTimerTimeOut)// 发现服务超时
                .build();

        BluetoothLog.d("connecting to " + mac);
        _client.connect(macAddress, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                BluetoothLog.d(mac + " connect result: " + code);
                // Code 0 is success; any other code skips the setup below and goes straight to
                // onConnectBleResult.
                if (code == 0) {
                    //保存profile数据，send时需要用到
                    _profile_map.put(mac, data);

                    // The MTU request for 512 is fire-and-forget: its result is only logged, and
                    // the connect result is reported without waiting for it.
                    _client.requestMtu(mac, 512, new BleMtuResponse() {
                        @Override
                        public void onResponse(int code, Integer data) {
                            BluetoothLog.d("requestMtu() called with: code = [" + code + "], data = [" + data + "]");
                        }
                    });
                    // If the device lacks the expected service, no notification subscription is
                    // made, yet the connect is still reported with code 0.
                    BleGattService service = data.getService(UUID.fromString(SERVICE_UUID));
                    UUID uuidNotify = UUID.fromString(NOTIFY_UUID);
                    if (service != null) {
                        //启动notify
                        _client.notify(mac, service.getUUID(), uuidNotify, new BleNotifyResponse() {
                            @Override
                            public void onResponse(int code) {
                            }

                            @Override
                            public void onNotify(UUID service, UUID character, byte[] value) {
                                // Each notification value is forwarded tagged with the MAC of this
                                // connect, whatever UUIDs it arrived with.
                                iBleManagerListener.onRecvData(mac, value);
                            }
                        });
                    }
                    // Registered on every successful connect and removed at the disconnect. A
                    // later disconnect (status 32) reaches the caller as onConnectBleResult with
                    // code -12, the same callback used for the connect outcome.
                    _client.registerConnectStatusListener(macAddress, new BleConnectStatusListener() {
                        @Override
                        public void onConnectStatusChanged(String mac, int status) {
                            BluetoothLog.d("onConnectStatusChanged: " + status);
                            // 32: 连接已断开
                            if (status == 32) {
                                _client.unregisterConnectStatusListener(mac, this);
                                iBleManagerListener.onConnectBleResult(mac, -12);
                            }
                        }
                    });
                }
                // Reached on both paths, so a success reports code 0 once the MTU, notify and
                // status-listener requests are issued, not completed.
                iBleManagerListener.onConnectBleResult(mac, code);
            }
        });
    }

    public void disconnect(String macAddress) {
        if (Looper.myLooper() == null)
            Looper.prepare();

        _client.disconnect(macAddress);
        // Blocks the calling thread for 80 ms after the disconnect request; an interrupt only cuts
        // the pause short and is printed.
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the WRITE_UUID characteristic of a device set up by connect; without a stored
     * profile or the service it returns silently, so onWriteBleResult fires only for attempted
     * writes.
     */
    public void send(String macAddress, byte[] data, final IXMBleManagerListener iBleManagerListener) {
        BleGattProfile profile = _profile_map.get(macAddress);
        if( profile == null )
            return;
        BleGattService service = profile.getService(UUID.fromString(SERVICE_UUID));
        if (service != null) {
            UUID uuidWrite = UUID.fromString(WRITE_UUID);
            final String mac = macAddress;
            _client.write(macAddress, service.getUUID(), uuidWrite, data, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    iBleManagerListener.onWriteBleResult(mac, code);
                }
            });
        }
    }
}
