package com.hihonor.searchservice.tools;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 等待器
 *
 */
public class Waiter {
    private final ReentrantLock lock = new ReentrantLock();

    private Condition condition;

    private boolean completed = false;

    private boolean interrupted = false;

    /**
     * Construct a waiter
     */
    public Waiter() {
        this.condition = lock.newCondition();
    }

    /**
     * Await a signal whose completed is true. Interrupted signal  means return false.
     *
     * @param timeout the timeout millis to wait
     * @return true the condition is completed
     */
    public boolean await(long timeout) {
        boolean waitCompleted = false;
        lock.lock();
        try {
            waitCompleted = true;
            long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
            while (!interrupted && !completed && (nanos > 0)) {
                nanos = condition.awaitNanos(nanos);
            }
            if (interrupted) {
                waitCompleted = false;
            } else if (!completed) {
                waitCompleted = false;
            }
        } catch (InterruptedException e) {
            waitCompleted = false;
        } finally {
            completed = false;
            interrupted = false;
            lock.unlock();
        }
        return waitCompleted;
    }

    /**
     * Wait signal wake interrupted until the condition complete.
     */
    public void interrupt() {
        lock.lock();
        try {
            interrupted = true;
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Signal awaited condition completed.
     */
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
