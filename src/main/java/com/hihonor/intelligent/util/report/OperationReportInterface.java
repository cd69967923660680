package com.hihonor.intelligent.util.report;

import java.util.Map;

/**
 * One channel operation events are reported through.
 */
public interface OperationReportInterface {
    void reportEvent(int eventId, Map<String, Object> contents);
}
