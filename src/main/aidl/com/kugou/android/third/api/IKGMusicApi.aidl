package com.kugou.android.third.api;

import android.os.Bundle;
import com.kugou.android.third.api.IKGMusicApiCallback;
import com.kugou.android.third.api.IKGMusicApiEventListener;

// The Kugou Music app's third-party API binder.
interface IKGMusicApi {
    Bundle execute(String action, in Bundle args);

    void executeAsync(String action, in Bundle args, IKGMusicApiCallback callback);

    void registerEventListener(in List<String> events, IKGMusicApiEventListener listener);

    void unregisterEventListener(in List<String> events, IKGMusicApiEventListener listener);
}
