package com.hihonor.magicvoice.wakeup;

interface IVolumeChangeListener {
    void onVolume(int index);
}
