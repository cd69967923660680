package com.hihonor.hwddmp.servicebus;

import java.util.UUID;

/**
 * A BLE characteristic of the peer a channel writes to: its service, its own id and its type
 * (0 for a plain write).
 */
public class MLCharacteristic {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    private final int type;

    public MLCharacteristic(UUID serviceUuid, UUID characteristicUuid, int type) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.type = type;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public int getType() {
        return type;
    }
}
