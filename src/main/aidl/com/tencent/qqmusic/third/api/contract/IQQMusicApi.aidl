package com.tencent.qqmusic.third.api.contract;

import android.os.Bundle;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

// The QQ Music app's third-party API binder.
interface IQQMusicApi {
    Bundle execute(String action, in Bundle params);

    void executeAsync(String action, in Bundle params, IQQMusicApiCallback callback);

    Bundle registerEventListener(in List<String> events, IQQMusicApiEventListener listener);

    Bundle unregisterEventListener(in List<String> events, IQQMusicApiEventListener listener);
}
