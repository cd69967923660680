/*
 * Keeps a process-wide static map from string keys to values held through soft references, so the
 * garbage collector may reclaim a cached value under memory pressure while its key stays in the
 * map. Every method works on the same ConcurrentHashMap, so all threads see one set of entries.
 */
package com.hihonor.magicvoice.phonebase.storage;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache {
    private static final String TAG = "MemoryCache";
    private static final Map<String, SoftReference<Object>> MEM_CACHES = new ConcurrentHashMap<>();

    private MemoryCache() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        SoftReference<Object> reference = MEM_CACHES.get(key);
        // A value that has been reclaimed comes back as null here and falls through to defValue
        // below, while hasKey still reports that key as present. The cast is unchecked, so a wrong
        // T fails only where the caller uses the result.
        T result = reference == null ? defValue : (T) reference.get();
        if (result != null) {
            MvLog.devDebugged(TAG, "hits cache key: %s; value: %s", key, result);
            return result;
        }
        return defValue;
    }

    public static <T> void put(String key, T value) {
        MvLog.devDebugged(TAG, "put cache: %s; value: %s", key, value);
        MEM_CACHES.put(key, new SoftReference<>(value));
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
