package com.hihonor.magicvoice.common.ds;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts occurrences per key. A key that has never been counted reads as zero and is not stored
 * until it is counted.
 */
public class CountMap<V>{
    private final Map<V, Integer> mData = new HashMap<>();

    /**
     * Add data
     *
     * @param key key to count
     * @return int with data count
     */
    public int count(V key){
        // Returns the new total, so the first call for a key returns 1.
        int count = value(key) + 1;
        mData.put(key, count);
        return count;
    }

    /**
     * Get value
     *
     * @param key key to look up
     * @return int with data value
     */
    public int value(V key){
        Integer i = mData.get(key);
        return i == null ? 0 : i;
    }

    /**
     * Get data size
     *
     * @return size
     */
    public int size(){
        return mData.size();
    }

    /**
     * Clear all data
     */
    public void clear(){
        mData.clear();
    }
}
