package com.hihonor.magicvoice.selectreader.player;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Buffer tagged with one current id. offer drops elements whose id differs, and take returns null
 * on a mismatch, so data from an earlier play request is not returned for a newer one. One lock
 * guards both the id and the buffer.
 */
class AudioBlockingQueue<E> {
    private static final String TAG = "PlayerQueue";

    private static final int DEFAULT_ID = -1;
    private final Lock mTakeLock = new ReentrantLock();
    private final Condition mNotEmpty = mTakeLock.newCondition();
    private final LinkedList<E> mBuffer;
    /**
     * -1 until updateDataId. clear puts it back to -1, so later offers with a real play index are
     * dropped.
     */
    private int mId = DEFAULT_ID;

    /**
     * Create a blocking queue
     */
    public AudioBlockingQueue() {
        mBuffer = new LinkedList<>();
    }

    /**
     * Update the queue ID. After the Id is updated, the old buffer data will be unavailable
     *
     * @param id data ID
     */
    public void updateDataId(int id) {
        mTakeLock.lock();
        try {
            if (mId != id) {
                mBuffer.clear();
            }
            mId = id;
            mNotEmpty.signal();
        } finally {
            mTakeLock.unlock();
        }
    }

    /**
     * Insert data according to the id validation information
     *
     * @param id data ID
     * @param element Buffer data
     */
    public void offer(int id, E element) {
        mTakeLock.lock();
        try {
            if (mId == id) {
                mBuffer.offer(element);
            }
            mNotEmpty.signal();
        } finally {
            mTakeLock.unlock();
        }
    }

    /**
     * Take data from the queue head according to the data id
     *
     * @param id data ID
     * @return data
     * @throws InterruptedException Thread exception
     */
    public E take(int id) throws InterruptedException {
        mTakeLock.lockInterruptibly();
        try {
            if (mId != id) {
                MvLog.warn(TAG, "take id not equals " + mId + "!=" + id);
                return null;
            }
            // Waits at most once. After any signal, poll returns the head, or null if the buffer
            // is still empty, so callers must accept null.
            if (mBuffer.size() == 0) {
                mNotEmpty.await();
            }
            return mBuffer.poll();
        } finally {
            mTakeLock.unlock();
        }
    }

    /**
     * Clear buffer
     */
    public void clear() {
        mTakeLock.lock();
        try {
            mBuffer.clear();
            mId = DEFAULT_ID;
            // Wakes a blocked take, which then finds the buffer empty and returns null.
            mNotEmpty.signal();
        } finally {
            mTakeLock.unlock();
        }
    }

    /**
     * Whether there is stored data
     *
     * @return there is no return true
     */
    public boolean isDataEmpty() {
        mTakeLock.lock();
        try {
            return mBuffer.isEmpty();
        } finally {
            mTakeLock.unlock();
        }
    }
}
