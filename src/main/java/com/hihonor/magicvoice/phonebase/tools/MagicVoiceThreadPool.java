package com.hihonor.magicvoice.phonebase.tools;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface MagicVoiceThreadPool {
    /**
     * Queue capacity for the pool implementations. Tasks beyond it are discarded.
     */
    int MAX_TASK_SIZE = 160;

    /**
     * @param command executor Runnable task
     * @param name    Thread name
     */
    void execute(Runnable command, String name);

    /**
     * Submit Callable Task
     */
    <T> Future<T> submit(Callable<T> callable, String name);

}
