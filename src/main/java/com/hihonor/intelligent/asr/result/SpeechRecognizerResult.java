package com.hihonor.intelligent.asr.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * One message of live recognition: the text so far and whether it is partial or final (resultType).
 */
public class SpeechRecognizerResult extends ExecuteResult {
    private String text;

    private String resultType;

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
}
