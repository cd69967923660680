package com.hihonor.magicvoice.voiceui.common.util;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Benchmark log helpers
 *
 */
public class AppBenchmark {
    /**
     * Each helper logs at info level under the caller's tag with its prefix. For example,
     * wakeupBenchmark(TAG, "start") logs "wakeup_benchmark:start", so benchmark lines can be
     * filtered by prefix.
     */
    private static final String WAKEUP_TAG = "wakeup_benchmark:";

    private static final String RECOGNIZE_TAG = "recognize_benchmark:";

    private static final String LAUNCH_TAG = "launch_benchmark:";

    private AppBenchmark() {
    }

    /**
     * wakeup Benchmark
     *
     * @param tag   tag, recording monitoring information of the wake-up process
     * @param msg   msg
     */
    public static void wakeupBenchmark(String tag, String msg) {
        MvLog.info(tag, WAKEUP_TAG + msg);
    }

    /**
     * recognize Benchmark
     *
     * @param tag   tag, recording monitoring information of the recognition process
     * @param msg   msg
     */
    public static void recognizeBenchmark(String tag, String msg) {
        MvLog.info(tag, RECOGNIZE_TAG + msg);
    }

    /**
     * launch Benchmark
     *
     * @param tag   tag, recording monitoring information of the phone startup and APP startup process
     * @param msg   msg
     */
    public static void launchBenchmark(String tag, String msg) {
        MvLog.info(tag, LAUNCH_TAG + msg);
    }
}
