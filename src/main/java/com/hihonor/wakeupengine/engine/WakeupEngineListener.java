package com.hihonor.wakeupengine.engine;

/**
 * Callbacks of the wakeup, enrollment and voiceprint engines, both from the Java audio path and
 * from the native engine.
 */
public interface WakeupEngineListener {
    void onInit(boolean success, int status);

    boolean onBuffer(byte[] data, boolean done);

    void onStartAudio();

    void onStopAudio();

    void onStartOfSpeech();

    void onEndOfSpeech();

    void onEnergyLevel(int energyLevel);

    void onEnrollAudioBuffer(byte[] data);

    void onError(int type);

    void onEnrollmentComplete(boolean isCompleted, int errorCode, String enrollInfo);

    void onCommitEnrollmentComplete(boolean isAutoCommit);

    void onEnrollReport(String report);

    void onWakeupReport(String report);

    void onPhraseDetected(boolean isSuccess);

    void onPhraseDetected(boolean isSuccess, String info);

    void onPhraseEvaluation(boolean result, int score);
}
