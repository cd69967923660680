/*
 * Stands in for a task that was never queued: it reports itself cancelled and done, accepts
 * cancel, and both get methods return null at once without blocking.
 */
package com.hihonor.magicvoice.phonebase.tools;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DefaultFuture<T> implements Future<T> {
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return true;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        return null;
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        return null;
    }
}
