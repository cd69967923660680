package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * One message of recognition with language detection: text, partial/final, and the detected language.
 */
public class SpeechWithDetectRecognizerResult extends ExecuteResult {
    private String text;

    private String resultType;

    private String detectLangsResult;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getDetectLangsResult() {
        return detectLangsResult;
    }

    public void setDetectLangsResult(String detectLangsResult) {
        this.detectLangsResult = detectLangsResult;
    }
}
