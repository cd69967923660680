package com.hihonor.magicvoice.wakeup;

interface IFreeWakeupListenerInterface {
    void onSoundFreeStart();
    void onSoundFreeStop();
}
