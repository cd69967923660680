/*
 * Defines what a voice-ball animation must answer: sound levels, transitions between initial,
 * idle, listening, thinking, TTS, loading and fail, pause and resume, and state queries.
 * transferToInitial and the two-argument onPause only log unless overridden, so the onPause
 * callback is not run by default.
 */
package com.hihonor.magicvoice.voiceball;

import com.hihonor.magicvoice.common.log.MvLog;

public interface VoiceAnimator {
    String DEFAULT_MSG = "not support";
    String TAG = "VoiceAnimator";

    void reportSoundLevel(int level);

    default void transferToInitial() {
        MvLog.info(TAG, DEFAULT_MSG);
    }

    void transferToIdle();

    void transferToListening();

    void transferToThinking();

    void transferToTts(String reply);

    void transferToLoading();

    void transferToFail();

    void onResume();

    default void onPause(final boolean immediate, final Runnable callback) {
        MvLog.debug(TAG, DEFAULT_MSG);
    }

    void onPause();

    boolean isInitial();

    boolean isLoading();

    boolean isSilent();

    boolean isListening();

    boolean isThinking();
}
