package com.hihonor.magicvoice.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * ListUtils.java
 */
public class ListUtils {
    private ListUtils() {
    }

    /**
     * Is empty boolean.
     *
     * @param collection the collection
     * @return true when the collection is null or has no element
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Size of a collection.
     *
     * @param collection the collection
     * @return 0 for null, else the size
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Adds the item when both the list and the item are non-null.
     *
     * @param list the list
     * @param item the item
     * @param <T> element type
     * @return true when the item was added
     */
    public static <T> boolean addNotNull(List<T> list, T item) {
        if (list == null || item == null) {
            return false;
        }
        return list.add(item);
    }

    /**
     * Empty list (immutable).
     *
     * @param <T> element type
     * @return the empty list
     */
    public static <T> List<T> empty() {
        return Collections.emptyList();
    }
}
