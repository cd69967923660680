/*
 * Declares the callbacks an ASR engine reports through: init and lexicon outcomes, record and
 * speech boundaries, audio buffers, volume changes, errors, and partial and final results.
 */
package com.hihonor.asr.recognizer;

/**
 * ASR engine callback listener
 */
public interface AsrEngineListener {

    void onInit(boolean isSuccess, int result);

    void onRecordStart();

    void onRecordStop();

    void onSpeechStart();

    void onSpeechStop();

    void onError(int err);

    void onBuffer(byte[] data);

    void onResult(String result);

    void onPartialResult(String result);

    void onRMSChanged(int arg0);

    void onLexiconUpdated(boolean isSuccess, int result);

    void onRecognizeComplete();
}
