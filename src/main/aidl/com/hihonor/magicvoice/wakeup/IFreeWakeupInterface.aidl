package com.hihonor.magicvoice.wakeup;

import com.hihonor.magicvoice.wakeup.IFreeWakeupListenerInterface;

interface IFreeWakeupInterface {
    void startSoundFree(IFreeWakeupListenerInterface listener);
    void writeAudio(in byte[] audio);
    void stopSoundFree();
}
