/*
 * Holds the execute and submit logic shared by the pools; each subclass constructor assigns the
 * executor. A task with a non-empty name is wrapped so that its worker thread is renamed before it
 * runs. Problems are logged rather than thrown: execute drops the task, and submit returns a
 * DefaultFuture that reports itself done and yields null.
 */
package com.hihonor.magicvoice.phonebase.tools;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class BaseThreadPool implements MagicVoiceThreadPool {
    private static final String TAG = "BaseThreadPool";

    /**
     * Must be assigned by the subclass constructor; execute logs and returns while it is still
     * null.
     */
    ExecutorService threadPool;

    BaseThreadPool() {
    }

    @Override
    public void execute(Runnable runnable, String name) {
        if (threadPool == null) {
            MvLog.error(TAG, "threadPool is null ");
            return;
        }

        if (runnable == null) {
            MvLog.error(TAG, "Runnable is null ");
            return;
        }

        MvLog.debug(TAG, "Execute runnable in ThreadPool:" + getClass().getSimpleName() + ", name: " + name);

        try {
            if (TextUtils.isEmpty(name)) {
                threadPool.execute(runnable);
            } else {
                // The new name stays on the pooled thread after the task ends, so a later unnamed
                // task on that thread runs under the same name.
                threadPool.execute(() -> {
                    Thread.currentThread().setName(name);
                    runnable.run();
                });
            }
        } catch (RejectedExecutionException e) {
            // Raised only when the executor's rejection handler throws; the subclasses shown use
            // DiscardPolicy, which drops a task on a full queue without throwing.
            MvLog.error(TAG, name + "execute is Rejected，Reason:" + e);
        }
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable, String name) {
        if (callable == null) {
            MvLog.error(TAG, "callable is null");
            // A caller that waits on this future gets null at once instead of blocking.
            return new DefaultFuture<>();
        }

        MvLog.debug(TAG, "submitted callable: " + name);

        try {
            if (TextUtils.isEmpty(name)) {
                return threadPool.submit(callable);
            } else {
                Callable<T> newCallable = () -> {
                    Thread.currentThread().setName(name);
                    return callable.call();
                };
                return threadPool.submit(newCallable);
            }

        } catch (RejectedExecutionException e) {
            MvLog.error(TAG, name + " submit is Rejected，Reason:" + e);
            return new DefaultFuture<>();
        }
    }
}
