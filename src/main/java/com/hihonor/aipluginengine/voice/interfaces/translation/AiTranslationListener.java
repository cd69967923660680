package com.hihonor.aipluginengine.voice.interfaces.translation;

/**
 * Init outcome of the on-device text translation.
 */
public interface AiTranslationListener {
    void onInited();

    void onError(int errCode, String msg);
}
