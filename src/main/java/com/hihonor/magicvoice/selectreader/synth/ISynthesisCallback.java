/*
 * Callbacks a synthesizer uses to report an utterance start, each audio chunk, the end with a
 * status code, readiness after init, and service errors keyed by the raw utterance id string.
 */
package com.hihonor.magicvoice.selectreader.synth;

interface ISynthesisCallback {
    int ERROR_FAIL = -1;
    int ERROR_SUCC = 0;
    int ERROR_STOP = 1;
    int ERROR_ENGINE_DOWN = -4;

    void onSynthStart(int id);

    void onSynthAudio(int id, byte[] bufferFrame);

    void onSynthEnd(int id, int errorCode);

    void onSynthInit();

    void onSynthError(String id, int errorCode);
}
