package com.hihonor.magicvoice.voiceui.common.util;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

/**
 * Null-safe helpers for lists and queues.
 */
public final class ArrayUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private ArrayUtil() {
    }

    /**
     * isEmpty
     *
     * @param collection collection
     * @return true when null or empty
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * getListSize
     *
     * @param collection collection
     * @return size, 0 for null
     */
    public static int getListSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Empties the queue; null is skipped.
     *
     * @param deque deque
     */
    public static void clearDeque(Deque<?> deque) {
        if (deque != null) {
            deque.clear();
        }
    }

    /**
     * getRandomItem
     *
     * @param list list
     * @param <T> item type
     * @return a random item, null for an empty list
     */
    public static <T> T getRandomItem(List<T> list) {
        if (isEmpty(list)) {
            return null;
        }
        return list.get(RANDOM.nextInt(list.size()));
    }
}
