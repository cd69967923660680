package com.hihonor.intellianalytics.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's worker pool for auth and requests.
 */
public class ThreadPoolExecutorUtil {
    private static final int CORE_SIZE = 2;

    private static final int MAX_SIZE = 4;

    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static final ThreadPoolExecutorUtil INSTANCE = new ThreadPoolExecutorUtil();

    private final ExecutorService threadPool = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    protected ThreadPoolExecutorUtil() {
    }

    public static ThreadPoolExecutorUtil getInstance() {
        return INSTANCE;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
