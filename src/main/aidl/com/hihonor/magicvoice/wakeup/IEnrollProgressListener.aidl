package com.hihonor.magicvoice.wakeup;

interface IEnrollProgressListener {
    void onReady();
    void onStart();
    void onDone(boolean succeeded, float quality);
    void onPartial(int index);
    void onFailed(int errorCode);
    void onEnd();
    void onCommitCompleted(boolean result);
}
