package com.hihonor.searchservice.common.util;

/**
 * A call that may throw any exception.
 */
@FunctionalInterface
public interface SupplierEx<T> {
    T get() throws Exception;
}
