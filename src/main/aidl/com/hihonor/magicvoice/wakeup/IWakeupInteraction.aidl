package com.hihonor.magicvoice.wakeup;

interface IWakeupInteraction {
    void doEnroll(in byte[] data);
    void doUnEnroll();
    void startRecognition(boolean isConfigModifyFlag);
    void stopRecognition();
    void setSensitivityParameter(String sensitivity);
    void setAsrExecStatus(boolean asrExecStatus);
}
