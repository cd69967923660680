package com.hihonor.voiceaccess.utils;

/**
 * The voice access SDK's own worker pool for auth and requests, made like the unified access one.
 */
public final class ThreadPoolExecutorUtil extends com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil {
    private static final ThreadPoolExecutorUtil INSTANCE = new ThreadPoolExecutorUtil();

    private ThreadPoolExecutorUtil() {
    }

    public static ThreadPoolExecutorUtil getInstance() {
        return INSTANCE;
    }
}
