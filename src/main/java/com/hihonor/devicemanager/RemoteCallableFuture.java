/*
 * A single-result future: innerSet stores a ParcelableObject and releases a latch of count one,
 * and get blocks on that latch before unwrapping the object into T. Cancellation is not supported.
 */
package com.hihonor.devicemanager;

import com.hihonor.devicemanager.parcelabledata.ParcelableObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Input or output Remote callable future.
 */
public class RemoteCallableFuture<T> extends IRemoteCallableFuture.Stub implements Future<T> {

    /**
     * Count one, so the first innerSet opens it for good. CountDownLatch ensures the data written
     * before countDown is visible to a thread returning from await.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    private ParcelableObject data;

    @Override
    public boolean isDone() {
        return countDownLatch.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException {
        countDownLatch.await();
        ParcelableObject result = innerGet();
        // The cast to T is unchecked, so a wrong element type only fails where the caller uses the
        // result.
        return result == null ? null : (T) result.getObj();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // Waits at most the given timeout. If innerSet has not run by then, TimeoutException is
        // thrown.
        if (countDownLatch.await(timeout, unit)) {
            ParcelableObject result = innerGet();
            return result == null ? null : (T) result.getObj();
        }
        throw new TimeoutException("Timed out waiting for result");
    }

    @Override
    public ParcelableObject innerGet() {
        // Does not wait, so before innerSet this returns null.
        return data;
    }

    @Override
    public void innerSet(ParcelableObject data) {
        this.data = data;
        // Set data before counting down so that waiting threads see it. A later innerSet replaces
        // data but cannot re-block the latch.
        countDownLatch.countDown();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // not support
        return false;
    }

    @Override
    public boolean isCancelled() {
        // not support
        return false;
    }
}
