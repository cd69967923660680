// Stand-in for the Honor DeskClock app's voice-assistant service (bound with action
// com.hihonor.deskclock.VOICEASSIST over com.hihonor.hivoice.ISettingsService), which is another app.
// It keeps the alarms and the timer asked for, in memory, and answers the way the clock's callback does.
package com.hihonor.deskclock;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hivoice.VoiceChannelService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The clock app's voice channel. Requests come as an Intent with "recognition_domain" (hihonor.clock or
 * hihonor.timer) and "recognition_result" (a JSON command); answers go to every registered callback as a
 * Bundle holding "alarm_result" or "timer_result".
 */
public class ClockVoiceAssistService extends VoiceChannelService {
    /**
     * Action the clock app serves its voice channel under.
     */
    public static final String ACTION = "com.hihonor.deskclock.VOICEASSIST";

    private static final String TAG = "ClockVoiceAssist";

    private static final List<JSONObject> ALARMS = new ArrayList<>();

    private static long nextAlarmId = 1;

    /**
     * Timer state: 0 none, 1 running, 2 paused, 3 finished.
     */
    private static int timerState;

    private static int timerLength;

    /**
     * Id of the alarm ringing now, or -1.
     */
    private static long ringingAlarmId = -1;

    private static int timerLeftWhenPaused;

    private static long timerStartedAt;

    @Override
    protected Bundle answer(Intent request) {
        return handle(request);
    }

    /**
     * The alarms the clock holds now, as the clock reports them.
     *
     * @return copies of the alarm records
     */
    public static synchronized List<JSONObject> getAlarms() {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject alarm : ALARMS) {
            try {
                copy.add(new JSONObject(alarm.toString()));
            } catch (JSONException e) {
                Log.e(TAG, "copy alarm", e);
            }
        }
        return copy;
    }

    /**
     * Timer state: 0 none, 1 running, 2 paused, 3 finished.
     *
     * @return the state
     */
    public static synchronized int getTimerState() {
        return timerState;
    }

    /**
     * The clock app starts ringing an alarm, as it does when the alarm time comes.
     *
     * @param alarmId id of an alarm the clock holds
     * @return false when there is no such alarm
     */
    public static synchronized boolean ring(long alarmId) {
        for (JSONObject alarm : ALARMS) {
            if (alarm.optLong("alarmId") == alarmId) {
                ringingAlarmId = alarmId;
                return true;
            }
        }
        return false;
    }

    /**
     * Whether an alarm rings now.
     *
     * @return true while ringing
     */
    public static synchronized boolean isRinging() {
        return ringingAlarmId >= 0;
    }

    /**
     * Forgets all alarms and the timer, as a newly installed clock app.
     */
    public static synchronized void clear() {
        ALARMS.clear();
        nextAlarmId = 1;
        timerState = 0;
        timerLength = 0;
        timerLeftWhenPaused = 0;
        timerStartedAt = 0;
        ringingAlarmId = -1;
    }

    private static synchronized Bundle handle(Intent intent) {
        if (intent == null) {
            return null;
        }
        String domain = intent.getStringExtra("recognition_domain");
        String request = intent.getStringExtra("recognition_result");
        JSONObject command;
        try {
            command = new JSONObject(TextUtils.isEmpty(request) ? "{}" : request);
        } catch (JSONException e) {
            Log.e(TAG, "bad request " + request);
            return null;
        }
        Bundle answer = new Bundle();
        try {
            if ("hihonor.timer".equals(domain)) {
                answer.putString("timer_result", handleTimer(command).toString());
            } else {
                answer.putString("alarm_result", handleAlarm(command).toString());
            }
        } catch (JSONException e) {
            Log.e(TAG, "answer", e);
            return null;
        }
        return answer;
    }

    private static JSONObject handleAlarm(JSONObject request) throws JSONException {
        String cmd = request.optString("command");
        JSONObject result = new JSONObject();
        result.put("command", cmd);
        JSONArray items = new JSONArray();
        int resultCode = 0;
        switch (cmd) {
            case "alarm.add":
                String time = timeOf(request.optString("time"));
                if (time.isEmpty()) {
                    resultCode = -1;
                    break;
                }
                JSONObject alarm = new JSONObject();
                alarm.put("alarmId", nextAlarmId++);
                alarm.put("alarmTitle", request.optString("alarmTitle"));
                alarm.put("alarmTime", time);
                alarm.put("alarmRepeatType", request.optInt("timeRepeatType"));
                alarm.put("alarmRepeat", request.optInt("timeRepeat"));
                alarm.put("alarmState", 1);
                ALARMS.add(alarm);
                items.put(alarm);
                break;
            case "alarm.query":
                for (JSONObject item : ALARMS) {
                    if (matchesTimes(item, request.optJSONArray("times"))) {
                        items.put(item);
                    }
                }
                break;
            case "alarm.querynext":
                JSONObject next = null;
                for (JSONObject item : ALARMS) {
                    if (item.optInt("alarmState") == 1
                            && (next == null || minutesUntil(item) < minutesUntil(next))) {
                        next = item;
                    }
                }
                if (next != null) {
                    items.put(next);
                }
                break;
            case "alarm.enable":
            case "alarm.disable":
            case "alarm.delete":
                JSONArray ids = request.optJSONArray("alarmList");
                Iterator<JSONObject> it = ALARMS.iterator();
                while (it.hasNext()) {
                    JSONObject item = it.next();
                    if (!contains(ids, item.optLong("alarmId"))) {
                        continue;
                    }
                    if ("alarm.delete".equals(cmd)) {
                        it.remove();
                    } else {
                        item.put("alarmState", "alarm.enable".equals(cmd) ? 1 : 0);
                    }
                    items.put(item);
                }
                if (items.length() == 0) {
                    resultCode = -1;
                }
                break;
            case "ring.query":
            case "ring.disable":
            case "ring.delay":
                JSONObject ringing = null;
                for (JSONObject item : ALARMS) {
                    if (item.optLong("alarmId") == ringingAlarmId) {
                        ringing = item;
                    }
                }
                if (ringing == null) {
                    resultCode = -1;
                    break;
                }
                items.put(ringing);
                if (!"ring.query".equals(cmd)) {
                    // snoozing or stopping both end the ringing now
                    ringingAlarmId = -1;
                    if ("ring.disable".equals(cmd) && ringing.optInt("alarmRepeatType") == 0) {
                        ringing.put("alarmState", 0);
                    }
                }
                break;
            default:
                resultCode = -1;
        }
        result.put("resultCode", resultCode);
        result.put("alarmItems", items);
        return result;
    }

    private static JSONObject handleTimer(JSONObject request) throws JSONException {
        String cmd = request.optString("command");
        int resultCode = 0;
        switch (cmd) {
            case "timer.create":
            case "timer.restart":
                timerLength = request.optInt("timer");
                timerStartedAt = SystemClock.elapsedRealtime();
                timerState = timerLength > 0 ? 1 : 0;
                break;
            case "timer.pause":
                if (timerState == 1) {
                    timerLeftWhenPaused = timeLeft();
                    timerState = 2;
                } else {
                    resultCode = -1;
                }
                break;
            case "timer.resume":
                if (timerState == 2) {
                    timerStartedAt = SystemClock.elapsedRealtime() - (timerLength - timerLeftWhenPaused);
                    timerState = 1;
                } else {
                    resultCode = -1;
                }
                break;
            case "timer.reset":
                timerState = 0;
                timerLength = 0;
                break;
            case "timer.query":
                break;
            default:
                resultCode = -1;
        }
        if (timerState == 1 && timeLeft() <= 0) {
            timerState = 3;
        }
        JSONObject result = new JSONObject();
        result.put("command", cmd);
        result.put("resultCode", resultCode);
        result.put("state", timerState);
        result.put("timer", timerLength);
        result.put("leave_timer", timerState == 2 ? timerLeftWhenPaused : (timerState == 1 ? timeLeft() : 0));
        return result;
    }

    private static int timeLeft() {
        return (int) Math.max(0, timerLength - (SystemClock.elapsedRealtime() - timerStartedAt));
    }

    /**
     * "T07:30:00" or "2024-01-01T07:30:00" gives "07:30:00"; anything else "".
     */
    private static String timeOf(String time) {
        int index = time == null ? -1 : time.indexOf('T');
        if (index < 0) {
            return "";
        }
        String clock = time.substring(index + 1);
        return clock.matches("\\d{2}:\\d{2}:\\d{2}") ? clock : "";
    }

    /**
     * With no time given every alarm matches; otherwise an alarm matches a point time exactly or lies
     * within a start/end period.
     */
    private static boolean matchesTimes(JSONObject alarm, JSONArray times) {
        if (times == null || times.length() == 0) {
            return true;
        }
        String alarmTime = alarm.optString("alarmTime");
        for (int i = 0; i < times.length(); i++) {
            JSONObject time = times.optJSONObject(i);
            if (time == null) {
                continue;
            }
            String point = timeOf(time.optString("time"));
            String start = timeOf(time.optString("timeStart"));
            String end = timeOf(time.optString("timeEnd"));
            if (point.isEmpty() && start.isEmpty()) {
                return true;
            }
            if (!point.isEmpty() && point.equals(alarmTime)) {
                return true;
            }
            if (!start.isEmpty() && !end.isEmpty() && alarmTime.compareTo(start) >= 0
                    && alarmTime.compareTo(end) <= 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JSONArray ids, long id) {
        if (ids == null) {
            return false;
        }
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optLong(i, -1) == id) {
                return true;
            }
        }
        return false;
    }

    private static int minutesUntil(JSONObject alarm) {
        String[] parts = alarm.optString("alarmTime", "00:00:00").split(":");
        java.util.Calendar now = java.util.Calendar.getInstance();
        int nowMinutes = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        int alarmMinutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        int diff = alarmMinutes - nowMinutes;
        return diff <= 0 ? diff + 24 * 60 : diff;
    }
}
