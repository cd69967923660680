package com.hihonor.smartsearch.dev.util;

/**
 * Builds one object.
 */
public interface ObjectBuilder<T> {
    T build();
}
