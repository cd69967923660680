package com.hihonor.wakeupengine.engine;

/**
 * Paths and audio format handed to the wakeup, enrollment and voiceprint engines. The native side
 * reads the public fields by name.
 */
public class WakeupEngineParams {
    public String wakeupPhrase;

    public String acousticModelPathForDsp;

    public String condictPathForDsp;

    public String wakeupModelFilePathForDsp;

    public String acousticModelPathForAp;

    public String condictPathForAp;

    public String fstPathForAp;

    public String vprModelPathForTrain;

    public String vprModelPathForRecognize;

    public String enrollBackupPath;

    public String enrollBackPath;

    public String tmpPath;

    public int minBufSize;

    public int bitsPerSample;

    public int sampleChannels;

    public int sampleRate;

    public int IsCustomWakeup;

    public int isSupportSfx;

    @Override
    public String toString() {
        return "WakeupEngineParams{minBufSize=" + minBufSize + ", bitsPerSample=" + bitsPerSample
                + ", sampleChannels=" + sampleChannels + ", sampleRate=" + sampleRate
                + ", IsCustomWakeup=" + IsCustomWakeup + ", isSupportSfx=" + isSupportSfx + "}";
    }
}
