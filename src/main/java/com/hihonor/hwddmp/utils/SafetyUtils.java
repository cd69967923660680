package com.hihonor.hwddmp.utils;

/**
 * Printable forms of private identifiers.
 */
public final class SafetyUtils {
    private static final int SHOWN = 4;

    private SafetyUtils() {
    }

    /**
     * The device id with all but its last four characters masked.
     */
    public static String toSecureStringDeviceID(String deviceId) {
        if (deviceId == null) {
            return "null";
        }
        if (deviceId.length() <= SHOWN) {
            return "****";
        }
        return "****" + deviceId.substring(deviceId.length() - SHOWN);
    }
}
