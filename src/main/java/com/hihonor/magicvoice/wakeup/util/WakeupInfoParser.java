/*
 * Parses a wakeup result JSON string once in the constructor and answers field queries from the
 * objects it keeps. The constructor stores the top-level object and its HiEventVprInfo and
 * HiEventWakeupInfo children. It then moves VprInfo out of HiEventWakeupInfo into a field of its
 * own. Each getter falls back to an empty string, zero or the text null when data is missing or
 * the input failed to parse, and several getters try one object first and then a second. Numbers
 * are read as strings and parsed, so a malformed number also yields 0.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒信息解析工具类
 *
 */

public class WakeupInfoParser {
    private static final String TAG = "WakeupInfoParser";
    /**
     * LearnModelScore is read under AlgType_1, EnrollModelScore under AlgType_0.
     */
    private static final String VPR_SCORE = "LearnModelScore";
    private static final String VPR_SCORE_980 = "EnrollModelScore";
    private static final String VERIFY_INFO = "VerifyInfo";
    private static final String ALG_TYPE_0 = "AlgType_0";
    private static final String ALG_TYPE_1 = "AlgType_1";

    /**
     * Each of these stays null when the input is empty, malformed or lacks that child; the readers
     * below wrap them in Optional or hand them to WakeupUtils.getJsonObject.
     */
    private JSONObject wakeupInfo;
    private JSONObject hiEventWakeupInfo;
    private JSONObject hiEventVprInfo;
    private JSONObject vprInfo;

    /**
     * WakeupInfo 解析类
     *
     * @param wakeupInfo 唤醒信息 JSON 字符串
     */
    public WakeupInfoParser(String wakeupInfo) {
        // TextUtils.isEmpty treats null and an empty string alike, so both leave all fields null
        // instead of throwing.
        if (!TextUtils.isEmpty(wakeupInfo)) {
            try {
                this.wakeupInfo = new JSONObject(wakeupInfo);
                hiEventVprInfo = this.wakeupInfo.optJSONObject("HiEventVprInfo");
                hiEventWakeupInfo = this.wakeupInfo.optJSONObject("HiEventWakeupInfo");
                if (hiEventWakeupInfo != null) {
                    // VprInfo is captured and then removed, so getReportWakeupInfo serializes
                    // HiEventWakeupInfo without it and getReportVprInfo reports it separately.
                    vprInfo = hiEventWakeupInfo.optJSONObject("VprInfo");
                    hiEventWakeupInfo.remove("VprInfo");
                }
            } catch (JSONException e) {
                Logger.error(TAG, "WakeupInfoParser JSONException");
            }
        } else {
            Logger.error(TAG, "asrResult is empty");
        }
    }

    /**
     * Returns VprInfo as quoted JSON text, or an empty string when it was absent.
     */
    public String getReportVprInfo() {
        return Optional.ofNullable(vprInfo).map(this::formatToString).orElse("");
    }

    public String getReportWakeupInfo() {
        return Optional.ofNullable(hiEventWakeupInfo).map(this::formatToString).orElse("");
    }

    /**
     * Reads from the top-level object, not HiEventWakeupInfo; a missing key gives an empty string.
     */
    public String getCmdWord() {
        return Optional.ofNullable(wakeupInfo).map(jSONObject -> jSONObject.optString("CmdWords")).orElse("");
    }

    /**
     * When HiEventWakeupInfo is absent the fallback is the literal text null, but a missing
     * KeyWords key inside a present object gives an empty string.
     */
    public String getKeyWords() {
        return Optional.ofNullable(hiEventWakeupInfo).map(jSONObject -> jSONObject.optString("KeyWords")).orElse("null");
    }

    /**
     * Energy and SNR use getVprInfoFloat, which tries VprInfo before HiEventWakeupInfo.
     */
    public float getEnergy() {
        return getVprInfoFloat("Energy");
    }

    public float getSnr() {
        return getVprInfoFloat("SNR");
    }

    public String getResult() {
        return Optional.ofNullable(hiEventWakeupInfo).map(jSONObject -> jSONObject.optString("Result")).orElse("");
    }

    /**
     * Looks up VprInfo.VerifyInfo.AlgType_1 first, then HiEventVprInfo.AlgType_1; the score is
     * returned unscaled.
     */
    public float getVprScore() {
        String score = WakeupUtils.getJsonObject(vprInfo, Arrays.asList(VERIFY_INFO, ALG_TYPE_1))
                .map(json -> json.optString(VPR_SCORE))
                .orElse("");
        // VerifyInfo.AlgType_1 中得不到时，从 HiEventVprInfo.AlgType_1 中读取
        if (TextUtils.isEmpty(score)) {
            score = WakeupUtils.getJsonObject(hiEventVprInfo, Arrays.asList(ALG_TYPE_1))
                    .map(json -> json.optString(VPR_SCORE))
                    .orElse("");
        }
        Logger.info(TAG, "LearnModelScore: " + score);
        // Float.parseFloat throws on an empty string, so emptiness is handled before parsing.
        if (TextUtils.isEmpty(score)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(score);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "NumberFormatException: getVprScore");
            return 0.0f;
        }
    }

    /**
     * The search order is the reverse of getVprScore: HiEventVprInfo.AlgType_0 first, then
     * VprInfo.VerifyInfo.AlgType_0. The result is multiplied by ten, so a stored 0.85 becomes 8.5.
     */
    public float getVprScore980() {
        String score = WakeupUtils.getJsonObject(hiEventVprInfo, Arrays.asList(ALG_TYPE_0))
                .map(json -> json.optString(VPR_SCORE_980))
                .orElse("");
        // HiEventVprInfo.AlgType_0 中得不到时，从 VerifyInfo.AlgType_0 中读取
        if (TextUtils.isEmpty(score)) {
            score = WakeupUtils.getJsonObject(vprInfo, Arrays.asList(VERIFY_INFO, ALG_TYPE_0))
                    .map(json -> json.optString(VPR_SCORE_980))
                    .orElse("");
        }
        Logger.info(TAG, "EnrollModelScore: " + score);
        if (TextUtils.isEmpty(score)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(score) * 10;
        } catch (NumberFormatException e) {
            Logger.error(TAG, "NumberFormatException: getVprScore980");
            return 0.0f;
        }
    }

    public int getBeginFrame() {
        return getVprInfoInt("BeginFrame");
    }

    public int getEndFrame() {
        return getVprInfoInt("EndFrame");
    }

    /**
     * optInt returns 0 for a missing or non-numeric key, so 0 means not found here; a real 0 in
     * VprInfo also triggers the HiEventWakeupInfo lookup.
     */
    private int getVprInfoInt(String name) {
        int ret = Optional.ofNullable(vprInfo)
                .map(jSONObject -> jSONObject.optInt(name))
                .orElse(0);
        if (ret == 0) {
            ret = Optional.ofNullable(hiEventWakeupInfo)
                    .map(jSONObject -> jSONObject.optInt(name))
                    .orElse(0);
        }
        Logger.info(TAG, name + ": " + ret);
        return ret;
    }

    /**
     * optString gives an empty string for a missing key, so emptiness decides whether
     * HiEventWakeupInfo is consulted; a JSON number is turned into text and parsed back.
     */
    private float getVprInfoFloat(String name) {
        String str = Optional.ofNullable(vprInfo).map(jSONObject -> jSONObject.optString(name)).orElse("");
        if (TextUtils.isEmpty(str)) {
            str = Optional.ofNullable(hiEventWakeupInfo)
                    .map(jSONObject -> jSONObject.optString(name))
                    .orElse("");
        }
        Logger.info(TAG, name + ": " + str);
        if (TextUtils.isEmpty(str)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            // A parse failure returns 0, the same as absence.
            Logger.error(TAG, "NumberFormatException");
            return 0.0f;
        }
    }

    /**
     * Wraps the compact JSON text in double quotes without escaping inner quotes, so {"a":1}
     * becomes "{"a":1}".
     */
    private String formatToString(JSONObject jSONObject) {
        if (jSONObject == null) {
            return "";
        }
        /* JSONObject 缺少 [""] */
        return String.format(Locale.ROOT, "\"%s\"", jSONObject.toString());
    }
}
