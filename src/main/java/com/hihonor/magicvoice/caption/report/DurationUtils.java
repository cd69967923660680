/*
 * Measures named intervals: start stores the current time under a key, and end returns the ms
 * elapsed since then and removes the key.
 */
package com.hihonor.magicvoice.caption.report;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;

public class DurationUtils {
    private static final String TAG = "DurationUtils";

    public static final String SOURCE_OR_LANG_CHANGE = "changeLangOrSource";

    public static final String CLOSE_APP = "closeApp";

    private static final HashMap<String, Long> TIME_MAP = new HashMap<>();

    private DurationUtils() {}

    /**
     * 记录的开始时间戳
     *
     * @param key key
     */
    public static void start(String key) {
        // Calling start again for the same key replaces the earlier timestamp, so only the latest
        // start is measured.
        TIME_MAP.put(key, System.currentTimeMillis());
    }

    /**
     * 记录的结束时间戳并返回value
     *
     * @param key key
     * @return value
     */
    public static long end(String key) {
        // Example: start("closeApp") at t=1000 and end("closeApp") at t=4500 returns 3500; calling
        // end again returns 0 and logs a warning.
        if (!TIME_MAP.containsKey(key)) {
            MvLog.warn(TAG, "key invalid " + key);
            return 0;
        }
        Long value = TIME_MAP.get(key);
        TIME_MAP.remove(key);
        if (value == null) {
            MvLog.warn(TAG, "value invalid " + key);
            return 0;
        }
        long endTime = System.currentTimeMillis();
        MvLog.info(TAG, key + " duration: " + (endTime - value) + " ms");

        return endTime - value;
    }

    public static void clearTimeMap() {
        TIME_MAP.clear();
    }
}
