package com.hihonor.hwddmp.servicebus;

/**
 * Byte helpers of the soft bus.
 */
public final class Util {
    private Util() {
    }

    public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
