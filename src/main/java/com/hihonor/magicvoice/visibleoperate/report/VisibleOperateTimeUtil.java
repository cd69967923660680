/*
 * Keeps start timestamps under string keys in a static HashMap. start records the current time,
 * getStartTime reads it without removing it, and getDuration returns the elapsed milliseconds and
 * deletes the entry. So each start pairs with one duration read. A missing key logs a warning and
 * gives 0 rather than null.
 */
package com.hihonor.magicvoice.visibleoperate.report;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;

/**
 * VisibleOperateTimeUtil
 *
 */

public class VisibleOperateTimeUtil {
    public static final String VISIBLE_OPERATE_ALL_DURATION = "visibleOperateAllDuration";
    public static final String APP_DURATION_TIME = "appDurationTime";
    public static final String VISIBLE_OPERATE_PAUSE_RECORD_TIME = "visibleOperatePauseRecordTime";
    public static final String VISIBLE_OPERATE_RECORD_TIME = "visibleOperateRecordTime";
    public static final String START_WITH_OTHER_APP_RECORD = "startWithOtherAppRecord";
    private static final String TAG = "DurationUtils";
    private static final HashMap<String, Long> TIME_MAP = new HashMap<>();

    private VisibleOperateTimeUtil() {
    }

    public static void start(String key) {
        TIME_MAP.remove(key);
        TIME_MAP.put(key, System.currentTimeMillis());
    }

    public static Long getStartTime(String key){
        if (!TIME_MAP.containsKey(key)) {
            MvLog.warn(TAG, "key invalid " + key);
            return 0L;
        }
        return TIME_MAP.get(key);
    }

    public static void removeStartTime(String key){
        if (!TIME_MAP.containsKey(key)) {
            MvLog.warn(TAG, "key invalid " + key);
            return;
        }
        TIME_MAP.remove(key);
    }

    /**
     * Example: after start at 1000 ms, a call at 4500 ms returns 3500 and removes the key, so a
     * second call returns 0 with a warning.
     */
    public static Long getDuration(String key) {
        if (!TIME_MAP.containsKey(key)) {
            MvLog.warn(TAG, "key invalid " + key);
            return 0L;
        }
        Long value = TIME_MAP.get(key);
        TIME_MAP.remove(key);
        if (value == null) {
            MvLog.warn(TAG, "value invalid " + key);
            return 0L;
        }
        long endTime = System.currentTimeMillis();
        MvLog.info(TAG, key + " duration: " + (endTime - value) + " ms");
        return endTime - value;
    }

    public static void clearTimeMap() {
        TIME_MAP.clear();
    }
}
