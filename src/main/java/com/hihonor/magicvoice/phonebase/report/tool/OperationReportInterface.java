/*
 * Contract shared by the reporters: map an event id into the sink's id space, then report it from
 * a map or a JSON string.
 */
package com.hihonor.magicvoice.phonebase.report.tool;

import java.util.Map;

public interface OperationReportInterface {
    public static final int HIVIEW_START_ID = 991640000;
    /**
     * Equals the 65536 that the Bd and HiView reporters subtract in getMapperId.
     */
    public static final int MIN_BD_ID = 65536;

    int getMapperId(int i);

    /**
     * A no-op by default; of these reporters only HiView overrides it, so string events sent to
     * the others are dropped silently.
     */
    default void reportEvent(int eventId, String jsonString) {
    }

    void reportEvent(int eventId, Map<String, String> map);
}
