package com.hihonor.hwddmp.discover;

/**
 * 发现消息种类
 */
public enum DiscoverMode {
    /**
     * 被动发现模式
     */
    PASSIVE((byte) 0x55),

    /**
     * 主动发现模式
     */
    ACTIVE((byte) 0xAA);

    private byte mValue;

    DiscoverMode(byte value) {
        mValue = value;
    }

    /**
     * get the byte represented to DiscoverMode
     *
     * @return the value of the DiscoverMode.
     */
    public byte toByte() {
        return mValue;
    }

    /**
     * return the DiscoverMode represented by value
     *
     * @param value byte
     * @return DiscoverMode
     */
    public static DiscoverMode fromByte(byte value) {
        // Returns null for any byte other than the two declared values, so callers must handle
        // null.
        for (DiscoverMode type : DiscoverMode.values()) {
            if (type.toByte() == value) {
                return type;
            }
        }
        return null;
    }
}
