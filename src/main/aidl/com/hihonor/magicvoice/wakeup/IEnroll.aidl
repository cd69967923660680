package com.hihonor.magicvoice.wakeup;

import com.hihonor.magicvoice.wakeup.IEnrollProgressListener;
import com.hihonor.magicvoice.wakeup.IVolumeChangeListener;

interface IEnroll {
    void resumeEngine();
    void pauseEngine();
    void initEnrollEngine(String keyPhase, String region, String packageName);
    void startEnroll();
    void setVprStatus(boolean isVprSwitchon);
    void commitEnroll();
    void destroyEnrollEngine();
    void setProgressListener(IEnrollProgressListener listener);
    void setVolumeChangeListener(IVolumeChangeListener listener);
    int checkPhrase(String phrase);
    void startRecognize();
    void stopRecognize(boolean isForceStop);
    void setSensitivityParameter(String param);
    int getSupportWakeupWordEval(String region);
}
