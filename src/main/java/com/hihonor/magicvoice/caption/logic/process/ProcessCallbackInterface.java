/*
 * Callback interface for caption processing. CaptionAudioProcessor forwards recognition,
 * translation, init and error results to it, and it also receives numeric events.
 */
package com.hihonor.magicvoice.caption.logic.process;

import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;

public interface ProcessCallbackInterface {
    void onInit();
    void onPartialResult(final String result, final String language, final int engineType);
    void onResult(final String result, final String language, final int engineType);
    void onTranslateResult(String result, String sourceLang, String targetLang, boolean isPartial);

    void onStop();
    void onStart(boolean isFinish);
    void onError(final AbilityCallback.ErrorType errorType, final String message);

    /**
     * CaptionAudioProcessor sends 4 here when incoming audio stays silent past its timeout.
     */
    void onEvent(final int what);
}
