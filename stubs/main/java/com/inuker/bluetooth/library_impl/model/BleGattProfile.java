/*
 * Maps each discovered service's UUID to a service that holds only that UUID, with no
 * characteristics.
 */
package com.inuker.bluetooth.library_impl.model;

import android.bluetooth.BluetoothGattService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vendor's BLE library: the services that a connect discovered.
 */
public class BleGattProfile {
    private final Map<UUID, BleGattService> services = new HashMap<>();

    public BleGattProfile(List<BluetoothGattService> discovered) {
        for (BluetoothGattService service : discovered) {
            services.put(service.getUuid(), new BleGattService(service.getUuid()));
        }
    }

    public BleGattService getService(UUID uuid) {
        return services.get(uuid);
    }
}
