/*
 * Declares the speech events keyed by utterance id: initialization, start, progress, completion,
 * and errors with a code and message.
 */
package com.hihonor.magicvoice.phonebase.tts;

public interface TtsListenerInterface {
    void onInit();

    void onTtsComplete(String utteranceId);

    void onTtsError(int errorCode, String errorMsg, String utteranceId);

    void onTtsProgressChanged(String utteranceId, int progress);

    void onTtsStart(String utteranceId);
}
