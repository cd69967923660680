package com.hihonor.magicvoice.phonebase.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Collection helpers.
 *
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * Whether the collection is null or has no element.
     *
     * @param collection collection
     * @return true for null or empty
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A read-only set holding the given elements; null gives an empty set.
     *
     * @param elements elements
     * @param <T> element type
     * @return unmodifiable set
     */
    public static <T> Set<T> unmodifiableSet(T[] elements) {
        if (elements == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(elements)));
    }
}
