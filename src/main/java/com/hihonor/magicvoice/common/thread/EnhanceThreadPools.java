/*
 * Process-wide thread pool for EnhanceRunnable jobs, stamping each with prepare before hand-off so
 * its logged wait includes queue time. The executor is sized from the processor count, queues in
 * an unbounded LinkedBlockingQueue and names threads "ThreadPools-" plus System.nanoTime.
 */
package com.hihonor.magicvoice.common.thread;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 *
 */
public class EnhanceThreadPools {
    private static final String TAG = "ThreadPools";
    private static final EnhanceThreadPools INSTANCE = new EnhanceThreadPools();
    private final ThreadPoolExecutor mThreadPool;

    private EnhanceThreadPools() {
        int cpuNum = Runtime.getRuntime().availableProcessors(); // 获取处理器数量
        // Example: 4 processors give 4 core threads and a maximum of 9.
        int maxPoolSize = cpuNum * 2 + 1; // 根据cpu数量,计算出合理的线程并发数
        int keepAliveTime = 60;// 超出核心线程数量以外的线程空余存活时间，当线程池中线程数量大于corePoolSize
        // ，如果某线程空闲时间超过keepAliveTime，线程将被终止
        mThreadPool =
                new ThreadPoolExecutor(
                        cpuNum,
                        maxPoolSize,
                        Long.valueOf(keepAliveTime),
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                return new Thread(
                                        r,
                                        "ThreadPools"
                                                + "-"
                                                + System.nanoTime());
                            }
                        },
                        new ThreadPoolExecutor.DiscardPolicy() { // 丢弃被拒绝的任务，并打印一下
                            @Override
                            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                                super.rejectedExecution(r, e);
                                MvLog.warn(TAG, "rejectedExecution:" + r);
                            }
                        });
    }

    /**
     * Fire and forget: no handle to the job is returned.
     */
    public static void execute(EnhanceRunnable runnable) {
        runnable.prepare();
        INSTANCE.mThreadPool.execute(runnable);
    }

    /**
     * submit wraps the job in a FutureTask, so an exception from doRun is kept in the returned
     * Future and rethrown from get instead of reaching the pool thread.
     */
    public static Future<?> submit(EnhanceRunnable runnable) {
        runnable.prepare();
        return INSTANCE.mThreadPool.submit(runnable);
    }
}
