/*
 * Keeps one timestamp per event id in a static ConcurrentHashMap shared by all callers. getParam
 * returns 0 for ids that were never set or were cleared.
 */
package com.hihonor.magicvoice.phonebase.report;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records a timestamp per event id.
 */
public class TimeStampCallbackUtil {
    private static final String TAG = "TimeStampCallbackUtil";
    private static final Map<Integer, Long> RECORD_MAP = new ConcurrentHashMap<>();

    public static Long getParam(int eventId) {
        return RECORD_MAP.getOrDefault(eventId, 0L);
    }

    public static void setParam(int eventId, Long timeStamp) {
        // ConcurrentHashMap rejects null values, so a null timestamp removes the entry instead of
        // storing it.
        if (timeStamp == null) {
            RECORD_MAP.remove(eventId);
        } else {
            RECORD_MAP.put(eventId, timeStamp);
        }
    }
}
