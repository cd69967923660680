package com.hihonor.aipluginengine.personaltts.interfaces;

/**
 * Outcome of initialising the personal TTS engine.
 */
public interface InitListener {
    void onSuccess();

    void onError(int errCode, String errMsg);
}
