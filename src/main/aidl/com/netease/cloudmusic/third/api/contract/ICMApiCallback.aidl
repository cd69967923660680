package com.netease.cloudmusic.third.api.contract;

import android.os.Bundle;

// NetEase Cloud Music app's answer to an asynchronous call (a stand-in: the app is another program).
interface ICMApiCallback {
    void onReturn(in Bundle result);
}
