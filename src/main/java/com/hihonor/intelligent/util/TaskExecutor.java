/*
 * Lazily creates one process-wide pool with a single worker thread and an unbounded queue.
 * Submitted tasks run one at a time, in submission order, off the caller's thread. Double-checked
 * locking on the volatile instance builds exactly one pool even when the first calls happen at the
 * same time.
 */
package com.hihonor.intelligent.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * thread pool manager
 *
 */
public class TaskExecutor {

    private static final int CORE_POOL_SIZE = 1;

    private static final Object S_LOCK = new Object();

    private static volatile TaskExecutor sInstance = null;

    private ThreadPoolExecutor mThreadPoolExecutor;

    private TaskExecutor() {
        final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
        // Core and max size are both 1 and the queue is unbounded, so execute never rejects for
        // capacity. The zero keep-alive has no effect because core threads do not time out.
        mThreadPoolExecutor =
                new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                        0, TimeUnit.MILLISECONDS, taskQueue);
    }

    /**
     * get instance
     *
     * @return singleton object
     */
    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (S_LOCK) {
                if (sInstance == null) {
                    sInstance = new TaskExecutor();
                }
            }
        }
        return sInstance;
    }

    /**
     * submit task
     *
     * @param runnable task
     */
    public void submit(Runnable runnable) {
        // Null tasks are dropped without error, so execute never sees null.
        if (runnable != null && mThreadPoolExecutor != null) {
            mThreadPoolExecutor.execute(runnable);
        }
    }
}
