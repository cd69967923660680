/*
 * Forwards one operation event to HiView. It copies each map entry into a JSONObject and passes
 * that JSON, the event id and the VoiceKit application context to HiViewFwk.report.
 */
package com.hihonor.intelligent.util.report;

import com.hihonor.intelligent.util.HiViewFwk;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A HiViewReport class to forward log to HiView
 */
class HiViewOperationReport implements OperationReportInterface {
    private static final String TAG = HiViewOperationReport.class.getSimpleName();

    @Override
    public void reportEvent(int eventId, Map<String, Object> contents) {
        // Only null is skipped; an empty map is still reported as empty JSON.
        if (contents == null) {
            LogUtil.info(TAG, "contents is empty");
            return;
        }
        JSONObject contentJson = new JSONObject();
        contents.forEach((key, value) -> {
            try {
                // A failing entry is logged with its key and value and left out; the other entries
                // are still sent.
                contentJson.put(key, value);
            } catch (JSONException e) {
                LogUtil.error(TAG, "json put exception: " + key + " : " + value);
            }
        });
        HiViewFwk.report(eventId, contentJson, VoiceKitContext.getInstance().getContext());
    }
}
