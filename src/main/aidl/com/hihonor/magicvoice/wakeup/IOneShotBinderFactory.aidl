package com.hihonor.magicvoice.wakeup;

interface IOneShotBinderFactory {
    IBinder getWakeupBinder(int wakeupMode);
}
