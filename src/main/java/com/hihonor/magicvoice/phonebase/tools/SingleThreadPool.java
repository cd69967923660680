/*
 * Builds one shared pool with a single worker, so tasks run one at a time in the order they are
 * queued. Up to MAX_TASK_SIZE (160) tasks wait; further ones are dropped silently.
 */
package com.hihonor.magicvoice.phonebase.tools;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadPool extends BaseThreadPool {
    private static final String TAG = "SingleThreadPool";

    /**
     * Instance initialisers run before the constructor body, so the factory is already set when
     * the constructor uses it.
     */
    private ThreadFactory threadFactory = runnable -> new Thread(runnable,
            "VaSingleThreadPool" + "-" + System.nanoTime());

    private SingleThreadPool() {
        // Core and maximum size are both 1, so the zero keep-alive never applies and the one
        // thread is not timed out.
        threadPool = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(MAX_TASK_SIZE), threadFactory,
                new ThreadPoolExecutor.DiscardPolicy());
    }

    public static SingleThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SingleThreadPool INSTANCE = new SingleThreadPool();
    }
}
