/*
 * Carries an NLP result for the alarm business: a finished flag, the ASR result text, reply texts
 * keyed by return code, and an optional display map. Callers store replies with
 * addRetCodeAndResponseText and read them back with getResponseTextByRetCode, which never returns
 * null.
 */
package com.hihonor.magicvoice.voiceui.common.entity.nlp;

import android.text.TextUtils;

import com.hihonor.magicvoice.phonebase.bean.nlp.NlpResult;

import java.util.HashMap;
import java.util.Map;

public class AlarmBusinessResult extends NlpResult {
    /**
     * Starts true, so a result counts as finished unless setFinished(false) is called.
     */
    private boolean mIsFinished = true;

    /**
     * asr识别结果文本
     */
    private String mAsrResultXml;

    /**
     * 按返回码存放应答文本
     */
    private Map<String, String> mResponseTextMap = new HashMap<>();

    private Map<String, Object> displayMap;

    @Override
    public void setFinished(boolean isFinished) {
        mIsFinished = isFinished;
    }

    @Override
    public boolean isFinished() {
        return mIsFinished;
    }

    public String getAsrResultXml() {
        return mAsrResultXml;
    }

    public void setAsrResultXml(String asrResultXml) {
        mAsrResultXml = asrResultXml;
    }

    /**
     * A pair where either the code or the text is null or empty is silently dropped; adding a code
     * again replaces its earlier text.
     */
    public void addRetCodeAndResponseText(String retCode, String responseText) {
        if (!TextUtils.isEmpty(retCode) && !TextUtils.isEmpty(responseText)) {
            mResponseTextMap.put(retCode, responseText);
        }
    }

    /**
     * A null code, an empty code and a code never added all give an empty string.
     */
    public String getResponseTextByRetCode(String retCode) {
        if (TextUtils.isEmpty(retCode)) {
            return "";
        }
        return mResponseTextMap.getOrDefault(retCode, "");
    }

    public Map<String, Object> getDisplayMap() {
        return displayMap;
    }

    public void setDisplayMap(Map<String, Object> displayMap) {
        this.displayMap = displayMap;
    }

    public String getBusinessName() {
        return "hihonor.clock";
    }

    /**
     * Returns the same fixed type, 30, as BusinessResult.
     */
    @Override
    public int getType() {
        return 30;
    }
}
