// Stand-in for the Honor Settings app's voice service (bound with action
// com.hihonor.settings.hivoicesettingservice over com.hihonor.hivoice.ISettingsService), which is another app.
// It keeps the switches and levels the commands set, in memory, and answers as the settings app's callback does.
package com.hihonor.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hivoice.VoiceChannelService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings app's voice channel. A request is an Intent whose "recognition_result" holds the NLP result
 * (nlpResults.actionList[0].slots: target, action, value, percentValue); the answer, a Bundle with
 * "handle_result", goes to every registered callback and carries the switch or seek-bar view to show.
 */
public class HiVoiceSettingsService extends VoiceChannelService {
    /**
     * Action the settings app serves its voice channel under.
     */
    public static final String ACTION = "com.hihonor.settings.hivoicesettingservice";

    private static final String TAG = "HiVoiceSettings";

    private static final int MAX_LEVEL = 100;

    /**
     * The switches the settings app has (its Bluetooth, WLAN, eye comfort and location pages' among them).
     */
    private static final List<String> SWITCH_NAMES = Arrays.asList("Bluetooth", "Wifi", "MobileData", "Hotspot",
            "Nfc", "AirplaneMode", "EyeComfort", "Location", "AutoRotate", "DarkMode", "PowerSaving", "NoDisturb");

    private static final Map<String, Boolean> SWITCHES = new HashMap<>();

    private static final Map<String, Integer> LEVELS = new HashMap<>();

    @Override
    protected Bundle answer(Intent request) {
        return handle(request);
    }

    /**
     * Whether a switch is on.
     *
     * @param target the setting, e.g. "Wifi"
     * @return true when on
     */
    public static synchronized boolean isOn(String target) {
        return Boolean.TRUE.equals(SWITCHES.get(target));
    }

    /**
     * The level of a setting, 0 to 100, or -1 when never set.
     *
     * @param target the setting, e.g. "Brightness"
     * @return the level
     */
    public static synchronized int getLevel(String target) {
        Integer level = LEVELS.get(target);
        return level == null ? -1 : level;
    }

    /**
     * Forgets all switches and levels.
     */
    public static synchronized void clear() {
        SWITCHES.clear();
        LEVELS.clear();
    }

    private static synchronized Bundle handle(Intent intent) {
        if (intent == null) {
            return null;
        }
        String target = intent.getStringExtra("target");
        String action = intent.getStringExtra("action");
        String value = null;
        String percent = null;
        String request = intent.getStringExtra("recognition_result");
        if (!TextUtils.isEmpty(request)) {
            try {
                JSONObject slots = firstSlots(new JSONObject(request));
                if (slots == null) {
                    return null;
                }
                target = slots.optString("target");
                action = slots.optString("action");
                value = slots.optString("value");
                percent = slots.optString("percentValue");
            } catch (JSONException e) {
                Log.e(TAG, "bad request " + request);
                return null;
            }
        } else if ("onProgressChanged".equals(action)) {
            action = "modify";
            percent = String.valueOf(intent.getIntExtra("key_progress_current", 0));
        }
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(action)) {
            return null;
        }
        try {
            Bundle answer = new Bundle();
            answer.putString("handle_result", answer(target, action, value, percent).toString());
            return answer;
        } catch (JSONException e) {
            Log.e(TAG, "answer", e);
            return null;
        }
    }

    private static JSONObject firstSlots(JSONObject request) {
        JSONObject nlp = request.optJSONObject("nlpResults");
        JSONArray actions = nlp == null ? null : nlp.optJSONArray("actionList");
        JSONObject first = actions == null ? null : actions.optJSONObject(0);
        return first == null ? null : first.optJSONObject("slots");
    }

    private static JSONObject answer(String target, String action, String value, String percent)
            throws JSONException {
        JSONObject result = new JSONObject();
        result.put("errorCode", 0);
        result.put("action", action);
        result.put("target", target);
        switch (action) {
            case "open":
            case "close":
            case "on":
            case "off":
                if (!SWITCH_NAMES.contains(target)) {
                    // no such switch: an error and its text, which the assistant shows and speaks
                    result.put("errorCode", 1);
                    result.put("textResponse", "There is no " + target + " switch.");
                    break;
                }
                // "open"/"close" come from a spoken request, "on"/"off" from the switch on the shown card
                boolean isOn = "open".equals(action) || "on".equals(action);
                SWITCHES.put(target, isOn);
                result.put("ttsResponse", target + (isOn ? " is on." : " is off."));
                result.put("viewType", "switch");
                result.put("switch", new JSONObject().put("title", target).put("checked", SWITCHES.get(target))
                        .put("enabled", true));
                break;
            case "modify":
                int level = levelOf(target, value, percent);
                LEVELS.put(target, level);
                result.put("ttsResponse", target + " is at " + level + "%.");
                result.put("viewType", "seekbar");
                result.put("seekbar", new JSONObject().put("title", target).put("minProgress", "0")
                        .put("maxProgress", String.valueOf(MAX_LEVEL)).put("currentProgress", String.valueOf(level)));
                break;
            case "jump":
            case "cancel":
                result.put("ttsResponse", "");
                break;
            default:
                result.put("errorCode", 1);
                result.put("textResponse", "Cannot " + action + " " + target + ".");
        }
        return result;
    }

    private static int levelOf(String target, String value, String percent) {
        int current = LEVELS.containsKey(target) ? LEVELS.get(target) : MAX_LEVEL / 2;
        if ("maximum".equals(value)) {
            return MAX_LEVEL;
        }
        if ("minimum".equals(value)) {
            return 0;
        }
        int step = parse(percent, 10);
        if ("up".equals(value) || "larger".equals(value)) {
            return Math.min(MAX_LEVEL, current + step);
        }
        if ("down".equals(value) || "smaller".equals(value)) {
            return Math.max(0, current - step);
        }
        return Math.max(0, Math.min(MAX_LEVEL, parse(percent, parse(value, current))));
    }

    private static int parse(String text, int fallback) {
        try {
            return TextUtils.isEmpty(text) ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
