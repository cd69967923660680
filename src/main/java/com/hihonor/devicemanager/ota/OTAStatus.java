package com.hihonor.devicemanager.ota;

import java.util.HashMap;
import java.util.Map;

/**
 * Indicates the OTA status.
 *
 * @see OTAUpgradeListener
 */
public enum OTAStatus {
    /**
     * Numeric values are not in declaration order, and UPGRADE_FAIL is negative. Each value must
     * be unique, or the later constant replaces the earlier one in VAL_MAP.
     */
    DEFAULT(0, "DEFAULT"),
    IS_CHECKING(100, "IS_CHECKING"),
    FINISH_CHECKING(200, "FINISH_CHECKING"),
    IS_UPGRADING(300, "IS_UPGRADING"),
    DOWNLOAD_FINISHED(400, "DOWNLOAD_FINISHED"),
    TIME_OUT(500, "TIME_OUT"),
    UPGRADE_SUCCESS(600, "UPGRADE_SUCCESS"),
    UPGRADE_FAIL(-100, "UPGRADE_FAIL");

    private final int value;
    private final String description;
    /**
     * This must be declared above the static block. Otherwise the map is still null when the block
     * fills it.
     */
    private static final Map<Integer, OTAStatus> VAL_MAP = new HashMap<>();

    static {
        OTAStatus[] statusArray = OTAStatus.values();
        for (OTAStatus status : statusArray) {
            VAL_MAP.put(status.value, status);
        }
    }

    OTAStatus(final int value, final String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Obtain the OTA state.
     *
     * @param value OTA status value
     * @return OTA status
     */
    public static OTAStatus getOTAStatus(int value) {
        // Returns null for any value not listed, for example getOTAStatus(150).
        return VAL_MAP.get(value);
    }

    /**
     * Obtain the value of the OTA status.
     *
     * @return OTA status value
     */
    public int getValue() {
        return value;
    }

    /**
     * Obtain the description of the OTA state.
     *
     * @return OTA status description
     */
    public String getDescription() {
        return description;
    }

}
