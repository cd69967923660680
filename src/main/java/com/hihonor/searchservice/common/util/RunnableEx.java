package com.hihonor.searchservice.common.util;

/**
 * A call that may throw any exception.
 */
@FunctionalInterface
public interface RunnableEx {
    void run() throws Exception;
}
