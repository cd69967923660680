package com.kugou.android.third.api;

import android.os.Bundle;

// Kugou Music app's answer to an asynchronous call (a stand-in: the app is another program).
interface IKGMusicApiCallback {
    void onResult(in Bundle result);
}
