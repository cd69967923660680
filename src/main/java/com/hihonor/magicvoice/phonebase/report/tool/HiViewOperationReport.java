/*
 * Sends operation events to HiViewFwk.report with the app context from IAssistantConfig, after
 * dropping blacklisted ids and moving the rest into the HiView id range. It takes two forms of
 * input: a map is copied into a JSONObject entry by entry, and a string is parsed as JSON.
 */
package com.hihonor.magicvoice.phonebase.report.tool;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.app.HiViewFwk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HiViewOperationReport implements OperationReportInterface {
    private static final List<Integer> OPERATION_BLACKLIST = new ArrayList<>(1);
    private static final String TAG = HiViewOperationReport.class.getSimpleName();

    static {
        OPERATION_BLACKLIST.add(70030);
    }

    /**
     * Public, unlike the Bd reporter's private check of the same kind.
     */
    public boolean isSupportedEvent(int i) {
        return !OPERATION_BLACKLIST.contains(Integer.valueOf(i));
    }

    @Override
    public void reportEvent(int eventId, Map<String, String> map) {
        if (!isSupportedEvent(eventId)) {
            MvLog.info(TAG, "not support eventId: " + eventId);
            return;
        }
        int mapperId = getMapperId(eventId);
        // A null map still sends the event with an empty object rather than dropping it, but it
        // skips the debug log.
        if (map == null) {
            HiViewFwk.report(mapperId, new JSONObject(), IAssistantConfig.getInstance().getAppContext());
            return;
        }
        MvLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", Integer.valueOf(mapperId), map));
        JSONObject jsonObject = new JSONObject();
        // Each entry is put on its own, so a failing put loses only that key and the rest are
        // still reported.
        map.forEach((key, value) -> {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                MvLog.error(TAG, "json put exception: " + key + " : " + value);
            }
        });
        HiViewFwk.report(mapperId, jsonObject, IAssistantConfig.getInstance().getAppContext());
    }

    @Override
    public void reportEvent(int i, String jsonString) {
        if (!isSupportedEvent(i)) {
            MvLog.info(TAG, "not support eventId: " + i);
            return;
        }
        int mapperId = getMapperId(i);
        MvLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, jsonString=%s", Integer.valueOf(mapperId), jsonString));
        // If parsing fails, nothing is reported and only an error is logged.
        try {
            HiViewFwk.report(mapperId, new JSONObject(jsonString), IAssistantConfig.getInstance().getAppContext());
        } catch (JSONException e) {
            MvLog.error(TAG, "JSONException");
        }
    }

    @Override
    public int getMapperId(int i) {
        // Example: 70001 gives 70001 - 65536 = 4465, plus 991640000 = 991644465.
        return (i - 65536) + OperationReportInterface.HIVIEW_START_ID;
    }
}
