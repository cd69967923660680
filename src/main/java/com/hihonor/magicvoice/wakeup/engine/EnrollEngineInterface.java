package com.hihonor.magicvoice.wakeup.engine;

import android.content.Context;

/**
 * Wake-word enrollment engine.
 */
public interface EnrollEngineInterface {
    void setProgressListener(EnrollProgressListener listener);

    void setVolumeChangeListener(VolumeChangeListener listener);

    void create(Context context, String keyPhrase, String country);

    void cancelEnroll();

    void destroy(Context context);

    void startEnroll();

    void commitEnroll();

    int checkWakeupPhrase(String txt);
}
