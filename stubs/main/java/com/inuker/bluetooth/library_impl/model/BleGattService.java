package com.inuker.bluetooth.library_impl.model;

import java.util.UUID;

/**
 * Stand-in for the vendor's BLE library: a discovered GATT service.
 */
public class BleGattService {
    private final UUID uuid;

    public BleGattService(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
