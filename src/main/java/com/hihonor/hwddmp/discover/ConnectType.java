/*
 * Lists the transports a connection can use, each with a lowercase string that toString returns
 * and fromString resolves back to a constant.
 */
package com.hihonor.hwddmp.discover;

/**
 * ConnectType
 */
public enum ConnectType {
    P2P("p2p"),
    LAN("lan"),
    BLE("ble"),
    BR("br"),
    COAP("coap"),
    MAGICLINK_AP("magiclink_ap"),
    MQTT("mqtt"),
    MAGICLINK_COAP("magiclink_coap"),
    MAGICLINK_BLE("magiclink_ble"),
    /**
     * ConnectInfo falls back to this constant when a parcelled ordinal is out of range.
     */
    ERROR("error");

    private String mValue;

    ConnectType(String st) {
        mValue = st;
    }

    /**
     * fromString
     *
     * @param value value
     * @return the matching connect type, or null if none matches
     */
    public static ConnectType fromString(String value) {
        for (ConnectType ct : ConnectType.values()) {
            if (ct.toString().equals(value)) {
                return ct;
            }
        }
        // Returns null, not ERROR, for unknown or null strings.
        return null;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
