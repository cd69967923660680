package com.hihonor.searchservice.tool;

import java.util.concurrent.locks.Lock;

/**
 * Holds a lock for a try-with-resources block: locked on creation, unlocked on close.
 */
public class SearchLockHolder implements AutoCloseable {
    private final Lock lock;

    public SearchLockHolder(Lock lock) {
        this.lock = lock;
        lock.lock();
    }

    @Override
    public void close() {
        lock.unlock();
    }
}
