/*
 * Names the thread after its job and stamps prepare at construction, so the logged wait lasts
 * until start.
 */
package com.hihonor.magicvoice.common.thread;

/**
 * 代替{@link Thread}
 *
 */
public class EnhanceThread extends Thread {
    public EnhanceThread(EnhanceRunnable runnable) {
        super(runnable, runnable.getJobName());
        runnable.prepare();
    }
}
