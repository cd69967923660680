package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

/**
 * What to do after a simulated click returns a result code: the next step and the text to speak.
 */
public class Strategy {
    private int code;
    private String nextStep;
    private String tts;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

}
