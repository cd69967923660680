package com.hihonor.magicvoice.wakeup;

interface IWakeupEventListener {
    void onInit();
    void onError(int errorCode, String errorMessage);
    void onWakeup(boolean wakeupResult, String wakeWord);
}
