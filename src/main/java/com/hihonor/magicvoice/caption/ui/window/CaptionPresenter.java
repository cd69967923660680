package com.hihonor.magicvoice.caption.ui.window;

import android.content.Context;

/**
 * What the caption window asks of the caption session: showing and removing the window, the
 * settings dialog, speaking or translating typed text, and switching the audio source.
 */
public interface CaptionPresenter {
    void showCaptionWindow();

    void removeCaptionWindow(boolean isDottedLineAnimationFinished);

    void showSetting(Context context);

    void destroy();

    void prepareSpeakUserInput();

    void speakUserInput(String conversation, int userInputType, String language);

    void translateUserInput(String conversation);

    void cancelUserSpeak();

    void resetAudioSource();

    void startRecordAgain();

    void onConfigChanged();

    void updateMicRecord();

    void startMicRecord();

    void stopMicRecord();
}
