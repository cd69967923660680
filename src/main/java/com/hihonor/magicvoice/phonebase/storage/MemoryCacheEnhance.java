/*
 * A static process-wide cache with the same methods as the soft-reference cache, but values are
 * held by strong references, so an entry stays until it is removed or the map is cleared. One
 * ConcurrentHashMap backs every method.
 */
package com.hihonor.magicvoice.phonebase.storage;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * cache used for some common-used objects.
 */
public class MemoryCacheEnhance {
    private static final String TAG = "MemoryCacheEnhance";
    private static final Map<String, Object> MEM_CACHES = new ConcurrentHashMap<>();

    private MemoryCacheEnhance() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = MEM_CACHES.get(key);
        // The cast is unchecked: a stored value of another type surfaces only as a
        // ClassCastException where the caller uses the result.
        T result = (T) (value == null ? defValue : value);
        if (result != null) {
            MvLog.devDebugged(TAG, "hits cache key: %s; value: %s", key, result);
            return result;
        }
        return defValue;
    }

    public static <T> void put(String key, T value) {
        MvLog.devDebugged(TAG, "put cache: %s; value: %s", key, value);
        // ConcurrentHashMap rejects null keys and values, so putting null throws
        // NullPointerException instead of storing an entry.
        MEM_CACHES.put(key, value);
    }

    public static <T> void remove(String key) {
        MvLog.debug(TAG, "remove cache: " + key);
        MEM_CACHES.remove(key);
    }

    public static void clear() {
        MEM_CACHES.clear();
    }

    public static boolean hasKey(String key) {
        return MEM_CACHES.containsKey(key);
    }
}
