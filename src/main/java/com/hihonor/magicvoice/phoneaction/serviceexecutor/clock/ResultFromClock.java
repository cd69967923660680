/*
 * Parses the clock service's callback bundle into a result code, the command it answers, and
 * either a list of AlarmItem objects or one TimerItem. The constructor reads the alarm_result
 * string first and parses timer_result only when that string is absent or empty, so at most one of
 * the two is filled. Missing or unparsable JSON leaves the defaults: an empty command, result code
 * 0, no alarm items and a null timerItem.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse Result From Clock
 *
 */
public class ResultFromClock {
    /**
     * These are the possible resultCode values. A missing resultCode field reads as 0, the same as
     * RESULT_CODE_NORMAL.
     */
    public static final int RESULT_CODE_EXCEPTION = -1;

    public static final int RESULT_CODE_NORMAL = 0;

    public static final int RESULT_CODE_CONTINUE = 1;

    public static final int RESULT_CODE_COMPLETE = 2;

    private static final String KEY_ALARM_CALLBACK_RESULT = "alarm_result";

    private static final String KEY_TIMER_CALLBACK_RESULT = "timer_result";

    private static final String TAG = "ResultFromClock";

    private int resultCode;

    private String command = "";

    private List<AlarmItem> alarmItems = new ArrayList<>();

    private TimerItem timerItem;

    /**
     * Constructor
     *
     * @param extras callback result bundle
     */
    public ResultFromClock(Optional<Bundle> extras) {
        // Both a null Optional and an empty one are accepted and leave every default in place.
        if (extras == null || !extras.isPresent()) {
            return;
        }
        String alarmResult = extras.get().getString(KEY_ALARM_CALLBACK_RESULT, "");
        if (!TextUtils.isEmpty(alarmResult)) {
            parseAlarmResult(alarmResult);
            return;
        }

        String timerResult = extras.get().getString(KEY_TIMER_CALLBACK_RESULT, "");
        if (!TextUtils.isEmpty(timerResult)) {
            parseTimerResult(timerResult);
        }
    }

    private void parseAlarmResult(String alarmResult) {
        try {
            // If the string is not valid JSON, no field is changed.
            JSONObject resultJson = new JSONObject(alarmResult);
            this.command = resultJson.optString("command");
            this.resultCode = resultJson.optInt("resultCode");
            parseAlarmItems(resultJson.optJSONArray("alarmItems"));
        } catch (JSONException e) {
            MvLog.error(TAG, "parseCallbackResult error");
        }
    }

    private void parseAlarmItems(JSONArray items) {
        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array.
        if (items == null || items.length() <= 0) {
            return;
        }
        int length = items.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AlarmItem alarmItem = new AlarmItem(item);
            this.alarmItems.add(alarmItem);
        }
    }

    private void parseTimerResult(String timerResult) {
        try {
            JSONObject resultJson = new JSONObject(timerResult);
            this.command = resultJson.optString("command");
            this.resultCode = resultJson.optInt("resultCode");
            // TimerItem is created only after the JSON has parsed. Missing state, timer or
            // leave_timer fields default to 0.
            this.timerItem = new TimerItem();
            this.timerItem.setState(resultJson.optInt("state", 0));
            this.timerItem.setTimer(resultJson.optInt("timer", 0));
            this.timerItem.setLeaveTimer(resultJson.optInt("leave_timer", 0));
        } catch (JSONException e) {
            MvLog.error(TAG, "parseCallbackResult error");
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }

    public TimerItem getTimerItem() {
        return timerItem;
    }

    public void setTimerItem(TimerItem timerItem) {
        this.timerItem = timerItem;
    }

    @Override
    public String toString() {
        return "ResultFromAlarm{"
                + "resultCode=" + resultCode
                + ", command='" + command + '\''
                + ", alarmItems=" + alarmItems
                + ", timerItem=" + timerItem
                + '}';
    }
}
