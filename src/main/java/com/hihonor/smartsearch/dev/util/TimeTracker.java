package com.hihonor.smartsearch.dev.util;

import com.hihonor.searchservice.logger.DSLog;

import java.util.function.Supplier;

/**
 * Runs a call and logs how many milliseconds it took.
 */
public final class TimeTracker {
    private TimeTracker() {
    }

    public static <T> T ofMillis(Supplier<T> call, String tag, String name) {
        long start = System.currentTimeMillis();
        try {
            return call.get();
        } finally {
            DSLog.it(tag, "%s cost %d ms", name, System.currentTimeMillis() - start);
        }
    }

    public static void ofMillis(Runnable call, String tag, String name) {
        long start = System.currentTimeMillis();
        try {
            call.run();
        } finally {
            DSLog.it(tag, "%s cost %d ms", name, System.currentTimeMillis() - start);
        }
    }
}
