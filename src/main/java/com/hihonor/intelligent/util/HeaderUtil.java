/*
 * Generates a fresh trace-id header value on each call and logs it. The value is built from a
 * random UUID and the current epoch milliseconds.
 */
package com.hihonor.intelligent.util;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.util.UUID;

/**
 * HeaderUtil
 */
public class HeaderUtil {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(HeaderUtil.class);

    private static final String TAG = "HeaderUtil";

    /**
     * trace_id key
     */
    public static final String TRACE_ID_KEY = "x-trace-id";

    private HeaderUtil() {
    }

    /**
     * trace_id value
     *
     * @return trace_id value
     */
    public static String getTraceIdValue() {
        // Format is "<uuid>-<millis>". The UUID keeps values unique, and the timestamp orders them
        // in time.
        String traceId = UUID.randomUUID() + "-" + System.currentTimeMillis();
        LOG.info(traceId);
        return traceId;
    }
}
