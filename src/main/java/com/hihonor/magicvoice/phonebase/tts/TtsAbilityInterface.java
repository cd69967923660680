/*
 * Declares the text-to-speech ability contract. Callers register a named Callback, initialize the
 * engine, speak text under an utterance id and later cancel, stop or destroy it. The nested
 * Callback receives start, finish, interruption, cancel and progress events, each carrying a
 * Bundle, and errors with a code and message.
 */
package com.hihonor.magicvoice.phonebase.tts;

import android.content.Intent;
import android.os.Bundle;

public interface TtsAbilityInterface {
    /**
     * TtsAbility callback interface.
     */
    interface Callback {
        void onInit();

        void onTtsStart(Bundle bundle);

        void onTtsFinish(Bundle bundle);

        void onTtsInterrupted(Bundle bundle);

        void onTtsProgressChanged(Bundle bundle, int progress);

        void onCanceled(Bundle bundle);

        void onTtsError(int errorCode, String errorMsg, Bundle bundle);
    }

    void cancelSpeak();

    void cancelSpeakIfNeed();

    void destroy();

    void destroyEngine();

    void initTts(boolean flag);

    void initTtsEngine(Intent intent);

    boolean isInitEngineFinished();

    boolean isSpeaking();

    void prepare();

    void registerCallback(Callback callback, String name);

    void stopSpeak();

    void textToSpeak(String text, String utteranceId, Intent intent, boolean flag);
}
