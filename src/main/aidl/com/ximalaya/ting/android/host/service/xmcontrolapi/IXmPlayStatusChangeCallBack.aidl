package com.ximalaya.ting.android.host.service.xmcontrolapi;

import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

// Play-state changes the Ximalaya app reports.
interface IXmPlayStatusChangeCallBack {
    void onPlayStart();
    void onPlayPause();
    void onPlayStop();
    void onSoundPlayComplete();
    void onSoundPrepared();
    void onSoundSwitch(in Song lastModel, in Song curModel);
    void onBufferingStart();
    void onBufferingStop();
    void onBufferProgress(int progress);
    void onPlayProgress(int currPos, int duration);
    void onError();
}
