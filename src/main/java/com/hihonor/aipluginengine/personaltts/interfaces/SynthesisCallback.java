package com.hihonor.aipluginengine.personaltts.interfaces;

/**
 * Events of one personal-voice synthesis: start, audio chunks (Base64-URL text of PCM), then done or error.
 */
public interface SynthesisCallback {
    void onStart();

    void onDone();

    void onError(int errCode, String errMsg);

    void onAudioAvailable(String audio);
}
