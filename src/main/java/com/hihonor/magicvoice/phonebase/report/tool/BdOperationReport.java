/*
 * Forwards operation events to Reporter.report as a JSON object. Ids on the blacklist are dropped,
 * and the rest are shifted down by 65536.
 */
package com.hihonor.magicvoice.phonebase.report.tool;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.report.Reporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class BdOperationReport implements OperationReportInterface {
    /**
     * Holds only 70030, the one id that the HiAnalytics reporter accepts.
     */
    private static final List<Integer> OPERATION_BLACKLIST = new ArrayList<>(1);
    private static final String TAG = BdOperationReport.class.getSimpleName();

    static {
        OPERATION_BLACKLIST.add(70030);
    }

    @Override
    public void reportEvent(int eventId, Map<String, String> map) {
        if (!isSupportedEvent(eventId)) {
            MvLog.info(TAG, "not support eventId: " + eventId);
            return;
        }
        int mapperId = getMapperId(eventId);
        // The logged id is the mapped one, not the eventId the caller passed.
        Reporter.report(mapperId, new JSONObject(map));
        MvLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", Integer.valueOf(mapperId), map));
    }

    private boolean isSupportedEvent(int i) {
        return !OPERATION_BLACKLIST.contains(Integer.valueOf(i));
    }

    @Override
    public int getMapperId(int i) {
        // For example, 70001 maps to 70001 - 65536 = 4465.
        return i - 65536;
    }
}
