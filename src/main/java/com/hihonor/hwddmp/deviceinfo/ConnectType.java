package com.hihonor.hwddmp.deviceinfo;

/**
 * connect type
 */
public enum ConnectType {
    /**
     * WiFi直连
     */
    P2P,

    /**
     * Bluetooth 基本速率
     */
    BR,

    /**
     * Bluetooth low energy
     */
    BLE,

    /**
     * Ordinals are sent in parcels, and ERROR stands for values that match no constant.
     */
    ERROR
}
