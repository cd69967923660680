package com.hihonor.magicvoice.selectreader.report;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.report.Reporter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method fills a LinkedHashMap with the event's fields, and report() turns it into a
 * JSONObject for Reporter.
 */
public class ReportUtils {
    private static final String TAG = "ReportUtils";

    private ReportUtils() {
        // empty
    }

    /**
     * reportEnableFrom
     *
     * @param enableType entry
     */
    public static void reportEnableFrom(int enableType) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        reportMap.put("enableFrom", enableType);
        report(ReportParams.EventId.START_APP, reportMap);
    }

    /**
     * reportSwitchWindow
     *
     * @param type type
     * @param time duration
     */
    public static void reportSwitchWindow(String type, long time) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        reportMap.put("type", type);
        reportMap.put("duration", time);
        report(ReportParams.EventId.BALL_PANEL_TOGGLE, reportMap);
    }

    /**
     * reportExposure
     *
     * @param type type
     * @param time duration
     */
    public static void reportExposure(String type, long time) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        reportMap.put("type", type);
        reportMap.put("duration", time);
        report(ReportParams.EventId.BALL_STATE, reportMap);
    }

    /**
     * reportClick
     *
     * @param clickType click type
     */
    public static void reportClick(String clickType) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        reportMap.put("clickType", clickType);
        report(ReportParams.EventId.CLICK, reportMap);
    }

    /**
     * reportTtsError
     *
     * @param errorCode errorCode
     */
    public static void reportTtsError(String errorCode) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        reportMap.put("errorCode", errorCode);
        report(ReportParams.EventId.TTS_ERROR_CODE, reportMap);
    }

    /**
     * reportTtsFirstPackage
     *
     * @param ttsApp       ttsApp
     * @param ttsFirstDuration ttsFirstDuration
     * @param nodeDuration nodeDuration
     * @param textLength   textLength
     * @param scene        scene
     */
    public static void reportTtsFirstPackage(String ttsApp, long ttsFirstDuration, long nodeDuration,
            int textLength, String scene) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        // The context goes in first, so the first-package, fetch-node and broadcast events share
        // the "ttsApp" and "scene" keys.
        addContext(ttsApp, scene, reportMap);
        reportMap.put("ttsFirstDuration", ttsFirstDuration);
        reportMap.put("nodeDuration", nodeDuration);
        reportMap.put("singleTextLength", textLength);
        report(ReportParams.EventId.TTS_FIRST_PACKAGE, reportMap);
    }

    private static void addContext(String ttsApp, String scene, LinkedHashMap<String, Object> reportMap) {
        reportMap.put("ttsApp", ttsApp);
        reportMap.put("scene", scene);
    }

    /**
     * reportFetchNode
     *
     * @param ttsApp       ttsApp
     * @param nodeDuration duration
     * @param textLength   length
     * @param scene        scene
     */
    public static void reportFetchNode(String ttsApp, long nodeDuration, int textLength, String scene) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        addContext(ttsApp, scene, reportMap);
        reportMap.put("nodeDuration", nodeDuration);
        reportMap.put("textLength", textLength);
        report(ReportParams.EventId.CAPTURE_NODE, reportMap);
    }

    private static void reportTts(String ttsApp, long ttsDuration, String scene) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        addContext(ttsApp, scene, reportMap);
        reportMap.put("ttsDuration", ttsDuration);
        report(ReportParams.EventId.TTS_BROADCAST, reportMap);
    }

    /**
     * reportTtsStart
     *
     * @param handRead isHandReading
     */
    public static void reportTtsStart(boolean handRead) {
        // end() consumes the TTS_BROADCAST timer. Only the first call after start() can report;
        // later calls get 0 and send nothing. Nothing is sent while no ttsApp is recorded.
        long duration = DurationUtils.end(DurationUtils.TTS_BROADCAST);
        if (duration > 0 && !TextUtils.isEmpty(DataUtils.getTtsApp())) {
            // The scene comes from handRead, not from DataUtils.getScene().
            if (handRead) {
                reportTts(DataUtils.getTtsApp(), duration, ReportParams.ReadState.HAND_READ);
            } else {
                reportTts(DataUtils.getTtsApp(), duration, ReportParams.ReadState.FULL_READ);
            }
        }
    }

    /**
     * reportSpeedChange
     *
     * @param speed speed
     */
    public static void reportSpeedChange(float speed) {
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        reportMap.put("ttsSpeed", speed);
        report(ReportParams.EventId.CHANGE_SPEED, reportMap);
    }

    private static void report(int eventId, LinkedHashMap<String, Object> contentMap) {
        // An empty map sends nothing. Every public method adds at least one entry first.
        if (contentMap == null || contentMap.isEmpty()) {
            MvLog.debug(TAG, "contentMap is null.");
            return;
        }
        JSONObject reporterJson = new JSONObject();
        for (Map.Entry<String, Object> entry : contentMap.entrySet()) {
            String key = entry.getKey();
            // Null keys are dropped. A value JSONObject rejects, such as a NaN or infinite speed,
            // is dropped with only a debug log.
            if (key != null) {
                Object valueObj = entry.getValue();
                try {
                    reporterJson.put(key, valueObj);
                } catch (JSONException exception) {
                    MvLog.debug(TAG, "JSONException in reporterJson");
                }
            }
        }
        MvLog.debug(TAG, "eventId = " + eventId + " data = " + reporterJson.toString());
        // This is still called when every put failed, and then it sends an empty object.
        Reporter.report(eventId, reporterJson);
    }
}
