package com.hihonor.wakeup.coordination.utils;

/**
 * Device type codes carried in the coordination packets, and the wakeup delay range of each type
 * as the assistant last configured it.
 */
public final class DeviceType {
    public static final int PHONE = 50;

    public static final int PAD = 100;

    public static final int BIG_SCREEN = 150;

    public static final int VOICE_BOX = 200;

    private DeviceType() {
    }

    /**
     * Wakeup delay range in milliseconds per device type. The entries are shared, so a new range
     * applies to every later reader.
     */
    public enum DelayRange {
        PHONE,
        PAD,
        BIG_SCREEN,
        VOICE_BOX;

        private volatile int begin;

        private volatile int end;

        public int getBegin() {
            return begin;
        }

        public void setBegin(int begin) {
            this.begin = begin;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
}
