/*
 * Keeps per-session state in static members, so every caller in the process sees the same values.
 * Most values live in MemoryCache or MemoryCacheEnhance under the fixed key strings below, and
 * each getter supplies a default (false, an empty JSON value or "") when nothing is stored. The
 * half-screen and intercept flags sit in fields of this class instead. setCheckId also clears the
 * intercept flag, and setMediaTaskId records the check id current at the moment it is called, so
 * the check id must be set first for the mapping to hold it.
 */
package com.hihonor.magicvoice.phonebase.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// 会话状态存储类
public class VoiceSession {
    private static final String TAG = "VoiceSession";

    // 标识视觉模式
    private static final String IS_VISION_MODE = "isVisionMode";

    // 标识ai字幕模式
    private static final String IN_CAPTION = "InCaption";

    // 标识可见识别结果
    private static final String VISIBLE_RECOGNITION = "visibleRecognition";

    private static final String VISIBLE_HOT_WORDS = "visibleHotWords";

    private static final String VISIBLE_ID = "visibleId";

    private static final String CHECK_ID = "checkId";

    private static final String MEDIA_TASK_ID = "MediaTaskId";

    /**
     * Held outside the caches, so it is read and written directly and atomically.
     */
    private static final AtomicBoolean IS_HALF_SCREEN = new AtomicBoolean();

    /**
     * The same map object is stored in the cache by setMediaTaskId and cleared first on every
     * call, so it holds at most one task-to-check-id pair.
     */
    private static final HashMap<String, String> ID_MAP = new HashMap<>();

    /**
     * Volatile so that a write on one thread is seen by readers on other threads without locking.
     */
    private static volatile boolean sIsAiNeedIntercept = false;

    private VoiceSession() {
    }

    // 是否开启视觉模式
    public static boolean isVisionMode() {
        return MemoryCache.get(IS_VISION_MODE, false);
    }

    public static void setVisionMode(boolean value) {
        MemoryCache.put(IS_VISION_MODE, value);
    }

    public static boolean isAiCaptionMode() {
        return MemoryCache.get(IN_CAPTION, false);
    }

    public static void setAiCaptionMode(boolean value) {
        MemoryCache.put(IN_CAPTION, value);
    }

    public static JsonObject getVisibleRecognition() {
        return MemoryCache.get(VISIBLE_RECOGNITION, new JsonObject());
    }

    public static void setVisibleRecognition(JsonObject recognition) {
        // Null is replaced with an empty object so the stored value is never null.
        if (recognition == null) {
            recognition = new JsonObject();
        }
        MemoryCache.put(VISIBLE_RECOGNITION, recognition);
    }

    public static JsonArray getVisibleHotWords() {
        return MemoryCache.get(VISIBLE_HOT_WORDS, new JsonArray());
    }

    public static void setVisibleHotWords(JsonArray recognition) {
        // Same rule as setVisibleRecognition: a null array is stored as an empty one.
        if (recognition == null) {
            recognition = new JsonArray();
        }
        MemoryCache.put(VISIBLE_HOT_WORDS, recognition);
    }

    public static void setVisibleId(String value) {
        MemoryCache.put(VISIBLE_ID, value);
    }

    public static String getVisibleId() {
        return MemoryCache.get(VISIBLE_ID, "");
    }

    public static boolean isHalfScreen() {
        return IS_HALF_SCREEN.get();
    }

    public static void setIsHalfScreen(boolean isHalfScreen) {
        IS_HALF_SCREEN.set(isHalfScreen);
    }

    public static String getCheckId() {
        return MemoryCacheEnhance.get(CHECK_ID, "");
    }

    public static void setCheckId(String id) {
        MemoryCacheEnhance.put(CHECK_ID, id);
        // Every new check id starts with the intercept flag cleared.
        setIsAiNeedIntercept(false);
    }

    public static void setIsAiNeedIntercept(boolean isAiNeedIntercept) {
        MvLog.info(TAG, "setIsAiNeedIntercept isAiNeedIntercept = %s", isAiNeedIntercept);
        VoiceSession.sIsAiNeedIntercept = isAiNeedIntercept;
    }

    public static boolean isAiNeedIntercept() {
        return sIsAiNeedIntercept;
    }

    public static void setMediaTaskId(String taskId) {
        // Example: after setCheckId("c1") and setMediaTaskId("t1") the map is {t1=c1}; a later
        // setMediaTaskId("t2") clears it, so getCheckIdMediaTask("t1") then returns "".
        ID_MAP.clear();
        ID_MAP.put(taskId, getCheckId());
        MemoryCacheEnhance.put(MEDIA_TASK_ID, ID_MAP);
    }

    public static String getCheckIdMediaTask(String taskId) {
        HashMap<String, String> idMap = MemoryCacheEnhance.get(MEDIA_TASK_ID, new HashMap<>());
        // Gives "" for an unknown task id or when no map has been stored yet.
        return idMap.getOrDefault(taskId, "");
    }
}
