/*
 * Runs one-shot delayed tasks and repeating tasks on one shared scheduler whose core thread count
 * equals the processor count. All times are in milliseconds. As in BaseThreadPool, a non-empty
 * name causes the worker thread to be renamed before each run. This class does not extend
 * BaseThreadPool and catches no rejection, so any RejectedExecutionException reaches the caller.
 */
package com.hihonor.magicvoice.phonebase.tools;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadPool {
    private static final String TAG = "ScheduledThreadPool";

    private static final ThreadFactory THREAD_FACTORY = runnable -> new Thread(runnable,
            "VaScheduledThreadPool" + "-" + System.nanoTime());

    ScheduledExecutorService scheduledThreadPool;

    private ScheduledThreadPool() {
        final int cpuNums = Runtime.getRuntime().availableProcessors();
        // The scheduled executor's work queue is unbounded, so tasks are never dropped for lack of
        // room.
        scheduledThreadPool = Executors.newScheduledThreadPool(cpuNums, THREAD_FACTORY);
    }

    public static ScheduledThreadPool getInstance() {
        return ScheduledThreadPool.SingletonHolder.INSTANCE;
    }

    /**
     * Returns an empty Optional only for a null runnable; otherwise it holds the future that
     * cancels the pending run.
     */
    public Optional<ScheduledFuture> delayedExecute(Runnable runnable, String name, long delay) {
        if (runnable == null) {
            MvLog.error(TAG, "Runnable is null");
            return Optional.empty();
        }
        MvLog.debug(TAG, "Execute runnable in delayThreadPool, name: " + name);
        ScheduledFuture scheduledFuture;

        if (TextUtils.isEmpty(name)) {
            scheduledFuture = scheduledThreadPool.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        } else {
            scheduledFuture = scheduledThreadPool.schedule(() -> {
                Thread.currentThread().setName(name);
                runnable.run();
            }, delay, TimeUnit.MILLISECONDS);
        }
        return Optional.ofNullable(scheduledFuture);
    }

    /**
     * Each run starts loop ms after the previous run ends. Example: delay 1000 and loop 500 run
     * first at 1 s, then 0.5 s after each run finishes. If a run throws, the executor suppresses
     * all later runs.
     */
    public ScheduledFuture scheduleWithFixedDelayed(Runnable runnable, long delay, long loop, String name) {
        MvLog.debug(TAG, "Execute runnable in scheduleWithFixedDelayed, name: " + name);
        if (TextUtils.isEmpty(name)) {
            return scheduledThreadPool.scheduleWithFixedDelay(runnable, delay, loop, TimeUnit.MILLISECONDS);
        } else {
            return scheduledThreadPool.scheduleWithFixedDelay(() -> {
                Thread.currentThread().setName(name);
                runnable.run();
            }, delay, loop, TimeUnit.MILLISECONDS);
        }
    }

    private static class SingletonHolder {
        private static final ScheduledThreadPool INSTANCE = new ScheduledThreadPool();
    }
}
