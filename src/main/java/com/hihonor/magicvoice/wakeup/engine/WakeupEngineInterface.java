package com.hihonor.magicvoice.wakeup.engine;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Second-stage wakeup engine: checks a DSP hit on the AP and reports the verdict.
 */
public interface WakeupEngineInterface {
    void setSecondaryWakeupListener(SecondaryWakeupListener listener);

    void setBufferListener(BufferListener listener);

    void create(Context context, String modelPath);

    void destroy(Context context);

    void start(String speechHandle);

    void start(int sessionId);

    void start();

    void stopAudioAndCancelRecognition();

    void putBuffer(ByteBuffer buffer);

    void setParameter(String param);

    void setAsrExecStatus(boolean flg);
}
