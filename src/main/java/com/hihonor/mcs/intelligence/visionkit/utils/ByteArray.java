/*
 * Recycles large frame buffers through two static singly linked free lists threaded through
 * mNext1080P and mNext720P. One list holds 3110400-byte buffers (1920*1080*3/2) and the other
 * holds 1382400-byte buffers (1280*720*3/2). obtainByteArray pops a buffer whose length matches
 * exactly, or else allocates a new one. recycle pushes a buffer back while its list is below 10 or
 * 15 entries. Buffers of any other length are never pooled, and all list and counter access
 * happens under POOL_SYNC.
 */
package com.hihonor.mcs.intelligence.visionkit.utils;

/**
 * Byte array pool for reusing byte array data which used in decoding frames.
 *
 */
public class ByteArray {
    private static final int NV21_LENGTH_1080P = 1920 * 1080 * 3 / 2;
    private static final int NV21_LENGTH_720P = 1280 * 720 * 3 / 2;
    private static final int MAX_1080P_POOL_SIZE = 10;
    private static final int MAX_720P_POOL_SIZE = 15;
    private static final Object POOL_SYNC = new Object();
    private static ByteArray sPoolWith1080P = null;
    private static ByteArray sPoolWith720P = null;
    /**
     * Current lengths of the two free lists, compared against the caps in recycle.
     */
    private static int s1080PoolSize = 0;
    private static int s720PoolSize = 0;
    private byte[] mData;
    private ByteArray mNext1080P;
    private ByteArray mNext720P;
    /**
     * mData 有效长度
     */
    private int mLength;

    private ByteArray(int length) {
        mLength = length;
        mData = new byte[length];
    }

    /**
     * 获取mData
     *
     * @return 数组
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * 获取数据
     *
     * @param length 数据长度
     * @return 返回值
     */
    public static ByteArray obtainByteArray(int length) {
        // Only an exact length match reuses a pooled buffer: a request of 1382400 takes the head
        // of the 720P list, while 1382401 always allocates.
        synchronized (POOL_SYNC) {
            ByteArray pool;
            if (length == NV21_LENGTH_1080P && sPoolWith1080P != null) {
                pool = sPoolWith1080P;
                sPoolWith1080P = sPoolWith1080P.mNext1080P;
                pool.mNext1080P = null;
                s1080PoolSize--;
                pool.mLength = length;
                return pool;
            }
            if (length == NV21_LENGTH_720P && sPoolWith720P != null) {
                pool = sPoolWith720P;
                sPoolWith720P = sPoolWith720P.mNext720P;
                pool.mNext720P = null;
                s720PoolSize--;
                pool.mLength = length;
                return pool;
            }
            return new ByteArray(length);
        }
    }

    /**
     * 深拷贝对象
     *
     * @return 返回深拷贝对象
     */
    public ByteArray getCopy() {
        synchronized (POOL_SYNC) {
            ByteArray copyData = ByteArray.obtainByteArray(mLength);
            int i = 0;
            // Copies only the first mLength bytes into a buffer obtained from the pool, so the
            // copy may itself reuse a recycled frame buffer.
            while (i < mLength) {
                copyData.getData()[i] = mData[i];
                i++;
            }
            return copyData;
        }
    }

    /**
     * 回收pool
     */
    public void recycle() {
        synchronized (POOL_SYNC) {
            if (s1080PoolSize < MAX_1080P_POOL_SIZE && mLength == NV21_LENGTH_1080P) {
                mNext1080P = sPoolWith1080P;
                sPoolWith1080P = this;
                s1080PoolSize++;
            }
            if (s720PoolSize < MAX_720P_POOL_SIZE && mLength == NV21_LENGTH_720P) {
                mNext720P = sPoolWith720P;
                sPoolWith720P = this;
                s720PoolSize++;
            }
        }
    }
}
