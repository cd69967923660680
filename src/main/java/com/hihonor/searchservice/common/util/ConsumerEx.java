package com.hihonor.searchservice.common.util;

/**
 * A call that may throw any exception.
 */
@FunctionalInterface
public interface ConsumerEx<T> {
    void accept(T t) throws Exception;
}
