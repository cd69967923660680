/*
 * Package-private adapter that forwards fault events to MvReportHelper, either as an id alone or
 * with a content map.
 */
package com.hihonor.magicvoice.phonebase.report.faultevent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;

import java.util.Map;

/**
 * hievent上报
 *
 */
class HiEventReporter {
    private static final String TAG = "HiEventReporter";

    void report(int identity, Map<String, Object> contents) {
        MvLog.debug(TAG, "report contentMap: " + identity);
        // A null or empty map is logged and dropped rather than sent.
        if (contents == null || contents.isEmpty()) {
            MvLog.error(TAG, "empty contents");
            return;
        }
        MvReportHelper.getInstance().reportEvent(identity, contents);
    }

    void report(int identity) {
        MvLog.debug(TAG, "just report id: " + identity);
        // Forwards the id with no content check.
        MvReportHelper.getInstance().reportEvent(identity);
    }
}
