/*
 * Engine contract used by SynthController: register the callback, call synthInit, then start and
 * stop requests by integer id, and call synthRelease when finished.
 */
package com.hihonor.magicvoice.selectreader.synth;

import android.content.Context;

/** Synthesizer interface */
interface ISynthesizer {
    void setSynthesisCallback(ISynthesisCallback callback);

    void synthInit(Context context);

    void synthStart(int id, String text);

    void synthStop(boolean immediate);

    void synthRelease();
}
