package com.hihonor.magicvoice.phoneaction.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that keeps at most maxSize entries: adding one more drops the eldest.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class FixedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public FixedLinkedHashMap(int maxSize) {
        super(maxSize);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
