package com.hihonor.devicemanager.utils;

import android.os.Looper;

import java.nio.ByteBuffer;

/**
 * Small helpers of the device-manager SDK.
 */
public final class Utils {
    private static final int INT_BYTES = 4;

    private Utils() {
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * The four big-endian bytes of an int.
     */
    public static byte[] toByteArray(int value) {
        return ByteBuffer.allocate(INT_BYTES).putInt(value).array();
    }

    /**
     * The int of four big-endian bytes; fewer bytes read as the low bytes of the int, null or
     * empty as 0.
     */
    public static int toInt(byte[] data) {
        if (data == null) {
            return 0;
        }
        int value = 0;
        int start = Math.max(0, data.length - INT_BYTES);
        for (int i = start; i < data.length; i++) {
            value = (value << Byte.SIZE) | (data[i] & 0xFF);
        }
        return value;
    }
}
