package com.hihonor.hwddmp.discover;

/**
 * Kind of a discovered device; sent over binder as one byte.
 */
public enum DeviceType {
    UNKNOWN((byte) 0),
    PHONE((byte) 1),
    PAD((byte) 2),
    WATCH((byte) 3),
    TV((byte) 4),
    CAR((byte) 5),
    PC((byte) 6);

    private final byte value;

    DeviceType(byte value) {
        this.value = value;
    }

    public byte toByte() {
        return value;
    }

    /**
     * The type of this byte; an unknown byte gives UNKNOWN.
     */
    public static DeviceType fromByte(byte value) {
        for (DeviceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
