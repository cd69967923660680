package com.hihonor.searchservice.logger;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log of the search SDK. Lines go to the adapter set by init (logcat until then) under the
 * SDK's tag; the "t" methods format their message with the arguments and prefix the caller's
 * tag, and a trace id set for the current thread is added to each line.
 */
public final class DSLog {
    private static final ThreadLocal<String> TRACE_ID = new ThreadLocal<>();

    private static volatile String sTag = "HnSearchService";

    private static volatile LogAdapter sAdapter = (priority, tag, msg) -> Log.println(priority, tag, msg);

    private DSLog() {
    }

    public static void init(String tag, LogAdapter adapter) {
        if (tag != null) {
            sTag = tag;
        }
        if (adapter != null) {
            sAdapter = adapter;
        }
    }

    public static void setThreadTraceId(String traceId) {
        TRACE_ID.set(traceId);
    }

    public static void clearThreadTraceId() {
        TRACE_ID.remove();
    }

    public static void dt(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, format, args);
    }

    public static void it(String tag, String format, Object... args) {
        write(Log.INFO, tag, format, args);
    }

    public static void wt(String tag, String format, Object... args) {
        write(Log.WARN, tag, format, args);
    }

    public static void et(String tag, String format, Object... args) {
        write(Log.ERROR, tag, format, args);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        write(Log.ERROR, null, msg);
    }

    private static void write(int priority, String tag, String format, Object... args) {
        String msg = format;
        if (format != null && args != null && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (IllegalFormatException e) {
                msg = format;
            }
        }
        StringBuilder line = new StringBuilder();
        String traceId = TRACE_ID.get();
        if (traceId != null) {
            line.append('[').append(traceId).append("] ");
        }
        if (tag != null) {
            line.append(tag).append(": ");
        }
        line.append(msg);
        sAdapter.log(priority, sTag, line.toString());
    }
}
