/*
 * Blocks a caller until the search service delivers a result through this binder callback.
 * onResult deserializes the object from shared memory into an atomic reference, frees the memory
 * and counts down a one-shot latch. get waits up to two minutes on that latch. Subclasses supply
 * onException, which produces the result for read errors, timeouts and interruption.
 */
package com.hihonor.searchservice.kit;

import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.searchservice.logger.DSLog;
import com.hihonor.searchservice.tools.SharedMemoryTool;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public abstract class SyncSearchServiceCallback<T> extends ISearchResultCallback.Stub {
    private static final String TAG = "SearchServiceClient";

    private static final Short TIME_OUT_MINUTES = 2;

    private final String name;

    private final CountDownLatch waiter = new CountDownLatch(1);

    private final AtomicReference<T> reference = new AtomicReference<>();

    public SyncSearchServiceCallback(String name) {
        this.name = name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(SharedMemory resultByteBuffer) throws RemoteException {
        try {
            // The cast is unchecked, so a result of the wrong type fails only where the caller
            // uses it.
            reference.set((T) SharedMemoryTool.readObject(resultByteBuffer));
        } catch (ErrnoException | IOException | ClassNotFoundException e) {
            DSLog.et(TAG, "method %s call back error: %s", name, e.getMessage());
            reference.set(onException(e));
        } finally {
            // The memory is freed and the latch released even when reading fails, so get never
            // waits for the full timeout after a delivered result.
            SharedMemoryTool.releaseMemory(resultByteBuffer);
            waiter.countDown();
        }
    }

    public T get() {
        try {
            // The Short is unboxed to a 2-minute wait; on expiry onException builds the result
            // from a TimeoutException.
            if (!waiter.await(TIME_OUT_MINUTES, TimeUnit.MINUTES)) {
                return onException(new TimeoutException("time out"));
            }
        } catch (InterruptedException e) {
            return onException(e);
        }
        return reference.get();
    }

    public abstract T onException(Exception e);
}
