package com.hihonor.smartsearch.dev.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the DSL builders: a builder builds once ({@link #checkSingleUse()}), and lists and maps
 * it collects are created on first use.
 *
 * @param <BuilderT> the concrete builder, returned by the chained setters
 */
public abstract class WithJsonObjectBuilderBase<BuilderT> {
    private boolean used;

    protected abstract BuilderT self();

    /**
     * Marks the builder used; a second build throws IllegalStateException.
     */
    protected final void checkSingleUse() {
        if (used) {
            throw new IllegalStateException("Object builders can only be used once");
        }
        used = true;
    }

    protected static <T> List<T> listAdd(List<T> list, T value, T[] values) {
        List<T> result = list == null ? new ArrayList<>() : list;
        result.add(value);
        if (values != null) {
            result.addAll(Arrays.asList(values));
        }
        return result;
    }

    protected static <T> List<T> listAddAll(List<T> list, List<T> values) {
        List<T> result = list == null ? new ArrayList<>() : list;
        if (values != null) {
            result.addAll(values);
        }
        return result;
    }

    protected static <K, V> Map<K, V> mapPut(Map<K, V> map, K key, V value) {
        Map<K, V> result = map == null ? new HashMap<>() : map;
        result.put(key, value);
        return result;
    }

    protected static <K, V> Map<K, V> mapPutAll(Map<K, V> map, Map<K, V> values) {
        Map<K, V> result = map == null ? new HashMap<>() : map;
        if (values != null) {
            result.putAll(values);
        }
        return result;
    }
}
