/*
 * Carries an NLP result for the settings business: a finished flag that starts true, the ASR
 * result text, a display result string, and reply texts keyed by return code. It mirrors the alarm
 * result, except that its display data is a single string rather than a map.
 */
package com.hihonor.magicvoice.voiceui.common.entity.nlp;

import android.text.TextUtils;

import com.hihonor.magicvoice.phonebase.bean.nlp.NlpResult;

import java.util.HashMap;
import java.util.Map;

public class BusinessResult extends NlpResult {
    private boolean isFinished = true;

    /**
     * asr识别结果文本
     */
    private String mAsrResultXml;

    private String displayResult;

    /**
     * 按返回码存放应答文本
     */
    private Map<String, String> mResponseTextMap = new HashMap<>();

    @Override
    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    @Override
    public boolean isFinished() {
        return isFinished;
    }

    public String getAsrResultXml() {
        return mAsrResultXml;
    }

    public void setAsrResultXml(String asrResultXml) {
        mAsrResultXml = asrResultXml;
    }

    public String getDisplayResult() {
        return displayResult;
    }

    public void setDisplayResult(String displayResult) {
        this.displayResult = displayResult;
    }

    /**
     * Drops the pair if either value is null or empty; adding a code again overwrites its earlier
     * text.
     */
    public void addRetCodeAndResponseText(String retCode, String responseText) {
        if (!TextUtils.isEmpty(retCode) && !TextUtils.isEmpty(responseText)) {
            mResponseTextMap.put(retCode, responseText);
        }
    }

    /**
     * Returns an empty string, never null, for a null, empty or unknown code.
     */
    public String getResponseTextByRetCode(String retCode) {
        if (TextUtils.isEmpty(retCode)) {
            return "";
        }
        return mResponseTextMap.getOrDefault(retCode, "");
    }

    public String getBusinessName() {
        return "settings";
    }

    @Override
    public int getType() {
        return 30;
    }
}
