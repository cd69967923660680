/*
 * Lets one thread wait, with a millisecond timeout, until another calls signal() or interrupt(),
 * and the flags they share are read and written only under one lock. A signal sent before await is
 * kept and consumed by the next await, since await clears both flags on every exit.
 */
package com.hihonor.devicemanager.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class Waiter {
    private final ReentrantLock lock = new ReentrantLock();

    private Condition condition = lock.newCondition();

    private boolean completed = false;

    private boolean interrupted = false;

    /**
     * 等待signal()，最多timeout毫秒；被signal返回true，超时或被interrupt返回false。
     * 返回前重置状态。
     */
    public boolean await(long timeout) {
        long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
        lock.lock();
        try {
            // An interrupt wins over a pending signal and returns false.
            while (!interrupted) {
                if (completed) {
                    return true;
                }
                if (nanos <= 0) {
                    return false;
                }
                // The remaining time carries over, so spurious wakeups don't extend the deadline.
                nanos = condition.awaitNanos(nanos);
            }
            return false;
        } catch (InterruptedException e) {
            return false;
        } finally {
            completed = false;
            interrupted = false;
            lock.unlock();
        }
    }

    public void interrupt() {
        lock.lock();
        try {
            interrupted = true;
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    public void signal() {
        lock.lock();
        try {
            completed = true;
            condition.signal();
        } finally {
            lock.unlock();
        }
    }
}
