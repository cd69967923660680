/*
 * Builds one shared general-purpose pool sized to the device's processor count. Waiting tasks
 * queue up to MAX_TASK_SIZE (160), and a task that finds every thread busy and the queue full is
 * dropped without an exception.
 */
package com.hihonor.magicvoice.phonebase.tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MultiThreadPool extends BaseThreadPool {
    private static final int THREAD_TIMEOUT = 60;

    private static final int TWO = 2;

    public static final ThreadFactory THREAD_FACTORY = runnable -> new Thread(runnable,
            "VaMultiThreadPool" + "-" + System.nanoTime());

    private static final String TAG = "MultiThreadPool";

    private MultiThreadPool() {
        final int cpuNums = Runtime.getRuntime().availableProcessors();
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<>(MAX_TASK_SIZE);
        // Example with 8 processors: 8 core threads and at most 17. ThreadPoolExecutor starts
        // threads above the core count only once the queue of 160 is full, and idle extra threads
        // end after 60 seconds. After that DiscardPolicy silently drops new work.
        threadPool = new ThreadPoolExecutor(cpuNums, cpuNums * TWO + 1,
                THREAD_TIMEOUT, TimeUnit.SECONDS, queue,
                THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());
    }

    public static MultiThreadPool getInstance() {
        return MultiThreadPool.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final MultiThreadPool INSTANCE = new MultiThreadPool();
    }
}
