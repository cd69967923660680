package com.hihonor.magicvoice.phonebase.fence.callback;

import android.os.Bundle;

import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;
import com.hihonor.magicvoice.phonebase.report.constant.ReportAbilityConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler of the feedback fence: each time the user enters the assistant's feedback, taps a feedback
 * item or opens the feedback history, the awareness service fires the fence with the "action" extra
 * ("enter", "click", "historyClick"); the event is reported as the matching operation event, with
 * the event's other extras as its content. Loaded as an SPI service by FeedbackFenceRegInfo.
 */
public class FeedbackFenceTrigHandler implements FenceTrigHandler {
    private static final String TAG = "FeedbackFenceTrigHandler";
    private static final String KEY_ACTION = "action";
    private static final Map<String, Integer> ACTION_EVENT_IDS = new HashMap<>();

    static {
        ACTION_EVENT_IDS.put("enter", ReportAbilityConstants.REPORT_FEEDBACK_ENTER_EVENT_ID);
        ACTION_EVENT_IDS.put("click", ReportAbilityConstants.REPORT_FEEDBACK_CLICK_EVENT_ID);
        ACTION_EVENT_IDS.put("historyClick", ReportAbilityConstants.REPORT_FEEDBACK_HISTORY_CLICK_EVENT_ID);
    }

    @Override
    public void handleFenceReceiver(FenceEvent event) {
        Bundle extras = event.getExtras();
        String action = extras == null ? null : extras.getString(KEY_ACTION);
        Integer eventId = action == null ? null : ACTION_EVENT_IDS.get(action);
        if (eventId == null) {
            MvLog.warn(TAG, "unknown feedback action: " + action);
            return;
        }
        Map<String, String> content = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!KEY_ACTION.equals(key) && value != null) {
                content.put(key, String.valueOf(value));
            }
        }
        OperationReportAbility.getInstance().reportEvent(eventId, content);
    }

    @Override
    public List<String> getHandleFenceTypes() {
        return Collections.singletonList(TYPE_FEED_BACK);
    }
}
