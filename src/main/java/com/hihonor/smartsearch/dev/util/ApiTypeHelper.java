package com.hihonor.smartsearch.dev.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Checks and copies of the DSL objects' properties.
 */
public final class ApiTypeHelper {
    private ApiTypeHelper() {
    }

    /**
     * The value; a missing required property throws with the owner's class and the property name.
     */
    public static <T> T requireNonNull(T value, Object owner, String name) {
        if (value == null) {
            throw new IllegalStateException("Missing required property '"
                    + (owner == null ? "" : owner.getClass().getSimpleName() + ".") + name + "'");
        }
        return value;
    }

    /**
     * An unmodifiable copy of the list; null stays null.
     */
    public static <T> List<T> unmodifiable(List<T> list) {
        return list == null ? null : Collections.unmodifiableList(list);
    }

    /**
     * An unmodifiable view of the map; null gives an empty map.
     */
    public static <K, V> Map<K, V> unmodifiable(Map<K, V> map) {
        return map == null ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }
}
