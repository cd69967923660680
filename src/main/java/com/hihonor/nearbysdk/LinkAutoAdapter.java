package com.hihonor.nearbysdk;

/**
 * Types a car (auto) link is described by; both travel over binder as their numbers.
 */
public final class LinkAutoAdapter {
    private LinkAutoAdapter() {
    }

    /**
     * The protocol the car speaks.
     */
    public enum AutoProtocolType {
        UNKNOWN(0),
        HONOR_AUTO(1),
        CARLIFE(2);

        private final int number;

        AutoProtocolType(int number) {
            this.number = number;
        }

        public int toNumber() {
            return number;
        }

        /**
         * The type with this number; an unknown number gives UNKNOWN.
         */
        public static AutoProtocolType fromNumber(int number) {
            for (AutoProtocolType type : values()) {
                if (type.number == number) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * How the phone reaches the car.
     */
    public enum AutoConnectType {
        UNKNOWN(0),
        BLUETOOTH(1),
        WIFI(2),
        USB(3);

        private final int number;

        AutoConnectType(int number) {
            this.number = number;
        }

        public int toNumber() {
            return number;
        }

        /**
         * The type with this number; an unknown number gives UNKNOWN.
         */
        public static AutoConnectType fromNumber(int number) {
            for (AutoConnectType type : values()) {
                if (type.number == number) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
