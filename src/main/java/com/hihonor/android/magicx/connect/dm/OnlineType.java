/*
 * Connection channels listed by Device.getOnlineType; UNKNOWN covers any unmatched library
 * channel.
 */
package com.hihonor.android.magicx.connect.dm;

public enum OnlineType {
    UNKNOWN,
    AP_ONLINE,
    COAP_ONLINE,
    MQTT_ONLINE,
    BLE_ONLINE,
    WIFI_ONLINE,
    BR_ONLINE
}
