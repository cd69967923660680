package com.netease.cloudmusic.third.api.contract;

import android.os.Bundle;
import com.netease.cloudmusic.third.api.contract.ICMApiCallback;
import com.netease.cloudmusic.third.api.contract.ICMApiEventListener;

// The NetEase Cloud Music app's third-party API binder.
interface ICMApi {
    Bundle execute(String funcName, in Bundle params);

    void executeAsync(String funcName, String token, in Bundle params, ICMApiCallback callback);

    void registerEventListener(ICMApiEventListener listener);

    void unregisterEventListener(ICMApiEventListener listener);
}
