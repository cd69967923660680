package com.hihonor.intelligent.asr.result;

/**
 * One message of recognition with language detection: text, partial/final, and the detected language.
 */
public class SpeechWithDetectRecognizerResult extends SpeechRecognizerResult {
    private String detectLangsResult;

    public String getDetectLangsResult() {
        return detectLangsResult;
    }

    public void setDetectLangsResult(String detectLangsResult) {
        this.detectLangsResult = detectLangsResult;
    }
}
