package com.hihonor.magicvoice.selectreader.report;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;

/**
 * Named stopwatches kept in one static, unsynchronised HashMap keyed by string.
 */
public class DurationUtils {

    private static final String TAG = "DurationUtils";

    private static final HashMap<String, Long> TIME_MAP = new HashMap<>();

    public static final String FIRST_PKG = "first_pkg";

    public static final String FETCH_NODE = "fetch_node";

    public static final String TTS_BROADCAST = "tts_broadcast";

    private DurationUtils() {
        // empty
    }

    public static void start(String key) {
        // Starting a key that is already running overwrites its earlier start time.
        TIME_MAP.put(key, System.currentTimeMillis());
    }

    /**
     * end
     *
     * @param key key
     * @return duration
     */
    public static long end(String key) {
        // A key never started, or already ended, yields 0. end() removes the key, so a second
        // end() also returns 0. Example: start at 1000 ms and end at 1350 ms returns 350.
        if (!TIME_MAP.containsKey(key)) {
            MvLog.warn(TAG, "key invalid " + key);
            return 0;
        }
        Long startTime = TIME_MAP.get(key);
        TIME_MAP.remove(key);
        if (startTime == null) {
            MvLog.warn(TAG, "value invalid " + key);
            return 0;
        }
        long time = System.currentTimeMillis();
        MvLog.info(TAG, key + " duration: " + (time - startTime) + " ms");
        return time - startTime;
    }

    public static void clearTimeMap() {
        TIME_MAP.clear();
    }
}
