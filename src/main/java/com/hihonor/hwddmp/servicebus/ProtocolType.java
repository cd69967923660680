/*
 * Maps integer protocol codes to constants and back. valueOf(int) turns any code other than 0 or 1
 * into INVALID, so 7 gives INVALID. getValue returns the code, which is -1 for INVALID.
 */
package com.hihonor.hwddmp.servicebus;

public enum ProtocolType {
    INVALID(-1),
    PROTOCOL_AUTO(0),
    TCP(1);

    private final int value;

    ProtocolType(int value) {
        this.value = value;
    }

    public static ProtocolType valueOf(int value) {
        switch (value) {
            case 0: {
                return PROTOCOL_AUTO;
            }
            case 1: {
                return TCP;
            }
            default: {
                return INVALID;
            }
        }
    }

    public int getValue() {
        return value;
    }
}
