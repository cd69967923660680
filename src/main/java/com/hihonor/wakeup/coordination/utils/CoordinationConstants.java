/*
 * Shared constants for the coordination frame: message ids, device-type codes, byte masks, timing
 * windows and the 15-byte device-info length used by CoordinationUtil.
 */
package com.hihonor.wakeup.coordination.utils;

public class CoordinationConstants {
    static final String TAG = "Wakeup Coordination";

    public static final int MSG_ID_DEVICE_STATUS = 0;
    public static final int MSG_ID_DEVICE_DETECTED = 1;
    public static final int MSG_ID_DEVICE_CHANGENEARBY = 2;
    public static final int MSG_ID_DEVICE_FAILED = 2;

    public static final int DEVICE_TYPE_HISHOW = 200;
    public static final int DEVICE_TYPE_SPEAKER = 200;
    public static final int DEVICE_TYPE_TV = 150;
    public static final int DEVICE_TYPE_PHONE = 50;

    public static final String EMPTY_STR = "";
    /**
     * Masks a signed byte back to 0..255, so a device type byte of 200 stays 200 instead of
     * becoming -56.
     */
    public static final int LOW_EIGHT_MASK = 0xff;
    public static final int ENERGY_DIFFERENCE_THRESHOLD = 3;
    public static final int DATA_LEN_DEVICE_INFO = 15;
    public static final int LESS_RELATION_REPRESENT = -1;

    /**
     * A 60000 ms window; a switch timestamp younger than this raises the normal priority score.
     */
    public static final int HIGHER_PRIORITY_TIME = 1000 * 60;
    public static final int LOWER_PRIORITY_TIME = 1000 * 60 * 3;

    public static final int FIRST_CHANGE_BROADCAST = 1;
    public static final int SECOND_CHANGE_BROADCAST = 2;
    public static final int MILLISEC_TO_SEC = 1000;

    public static final String RO_BUILD_VERSION_EMUI = "ro.build.version.emui";

    /**
     * Device types from 1 to 124 can earn the screen-lit high-priority points; types of 125 and
     * above cannot.
     */
    public static final int PUBLIC_PRIVATE_DEVICE_BOUND = 125;

    private CoordinationConstants() {

    }

}
