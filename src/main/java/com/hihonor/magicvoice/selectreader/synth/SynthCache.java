/*
 * Holds finished synthesis items keyed by paragraph id in a SparseArray sorted by key. The
 * capacity is split into a left part and a right part around the id now playing. setMid records
 * that centre and the direction of movement; put inserts an item and trims one entry when over
 * capacity. nextCacheId suggests which id to synthesize ahead next, or -1 when nothing is needed.
 */
package com.hihonor.magicvoice.selectreader.synth;

import android.util.SparseArray;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 合成数据缓存.
 * 外部不处理（如：滑动事件）缓存自己根据当前播放索引进行缓存和释放。
 * 默认一次缓存20条数据，左右缓存份数为7：13。
 *-------------------------------
 * |       |          |          |
 * -------------------------------
 * |<- 7 ->|<- mid -> <-13 ->    |
 */
class SynthCache {
    private static final String TAG = "SynthCache";
    private static final float BIASED_RIGHT_FACTOR = 0.6666667f;
    private static final int DEFAULT_ID = -1;
    private static final int MIN_TRIGGER = 2;
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 1;

    private final SparseArray<SynthItem> mDataArray = new SparseArray<>();
    private final int mCacheSize;
    private final int mRightSize;
    private final int mLeftSize;

    private int mDirection = DIRECTION_RIGHT;
    private int mMidId;

    SynthCache(int cacheSize) {
        mCacheSize = cacheSize;
        // With the capacity of 20 that SynthController uses, 20 × 0.6666667 truncates to 13 on the
        // right, leaving 7 on the left.
        mRightSize = (int) (cacheSize * BIASED_RIGHT_FACTOR);
        mLeftSize = cacheSize - mRightSize;
        MvLog.debug(TAG, "cache init " + this);
    }

    /**
     * 以id为中心，滑动窗口，每次切换把中心切换为当前正在播放的。
     * 方向决策：id大于当前mid为右，小于为左。
     *
     * @param id 当前正在播放的id
     */
    public void setMid(int id) {
        // An equal id counts as moving right, so replaying the same paragraph keeps prefetching
        // forward.
        if (id >= mMidId) {
            mDirection = DIRECTION_RIGHT;
        } else {
            mDirection = DIRECTION_LEFT;
        }
        mMidId = id;
    }

    public SynthItem get(int id) {
        return mDataArray.get(id);
    }

    public void put(int id, SynthItem synthItem) {
        mDataArray.put(id, synthItem);
        MvLog.debug(TAG, "cache put " + id);
        trimCache();
    }

    /**
     * 缓存超出容量时，中心位于左侧区域则删除最右一条，否则删除最左一条。
     */
    private void trimCache() {
        int size = mDataArray.size();
        // One removal per put is enough, because each put adds at most one key.
        if (size > mCacheSize) {
            MvLog.warn(TAG, "trimCache too max " + size + ">" + mCacheSize);
            // indexOfKey is negative when the centre id is not cached, which takes the first
            // branch and evicts the highest id.
            int midIndex = mDataArray.indexOfKey(mMidId);
            MvLog.debug(TAG, "trimCache midIndex:" + midIndex + " mid value =" + mDataArray.get(mMidId));
            int detroyIndex;
            // With 21 entries and a left size of 7, a centre at index 0 to 6 evicts the highest
            // id; a centre further right evicts the lowest id.
            if (midIndex <= mLeftSize - 1) {
                detroyIndex = size - 1;
            } else {
                detroyIndex = 0;
            }
            MvLog.debug(TAG, "trimCache remove " + detroyIndex + ":" + mDataArray.valueAt(detroyIndex));
            mDataArray.removeAt(detroyIndex);
        }
    }

    public int nextCacheId(int id) {
        int cacheId = DEFAULT_ID;
        int size = mDataArray.size();
        // While the cache is not full, ids after the given one are scanned for up to cacheSize - 1
        // = 19 steps, and the first uncached id is returned. For example, id 5 with 6 and 7 cached
        // returns 8. If every scanned id is cached, the result stays -1.
        if (size < mCacheSize) {
            // 1、缓存数据较少时，从开头位置继续往后缓存
            MvLog.debug(TAG, "nextCacheId small curId:" + id + " ,size:" + size);
            for (int i = 0; i < mCacheSize - 1; i++) {
                int temp = id + i + 1;
                if (get(temp) == null) {
                    cacheId = temp;
                    break;
                }
            }
        } else {
            int midIndex = mDataArray.indexOfKey(mMidId);
            // 2、缓存数据已满，且当mMidIndex索引距离左右其中一边还只有2条数据时，根据方向移动数据并返回可以预启的id。
            MvLog.debug(TAG, "nextCacheId big direction:" + mDirection);
            MvLog.debug(TAG, "nextCacheId big midIndex:" + midIndex + "=" + mDataArray.get(mMidId));
            // When full and moving right, prefetch starts only when at most 2 cached keys lie
            // after the centre. For example, keys 10 to 29 with centre 27 give 19 - 17 = 2, so 30
            // is suggested.
            if (mDirection == DIRECTION_RIGHT) {
                // midIndex 到 mDataArray[size-1] 的距离
                if (size - 1 - midIndex <= MIN_TRIGGER) {
                    cacheId = mDataArray.keyAt(size - 1) + 1;
                    MvLog.debug(TAG, "nextCacheId big move to right");
                }
            } else {
                // midIndex 到 mDataArray[0] = [0] - 1
                if (midIndex <= MIN_TRIGGER) {
                    cacheId = mDataArray.keyAt(0) - 1;
                    MvLog.debug(TAG, "nextCacheId big move to left");
                }
            }
        }
        MvLog.debug(TAG, "nextCacheId found " + cacheId);
        return cacheId;
    }

    public void clear() {
        mDataArray.clear();
        mMidId = DEFAULT_ID;
    }

    @Override
    public String toString() {
        return "SynthCache{"
                + "dataSize="
                + mDataArray.size()
                + ", cacheSize="
                + mCacheSize
                + ", leftSize="
                + mLeftSize
                + ", rightSize="
                + mRightSize
                + "}";
    }
}
