package com.tencent.qqmusic.third.api.contract;

import android.os.Bundle;

// QQ Music app's answer to an asynchronous call (a stand-in: the app is another program).
interface IQQMusicApiCallback {
    void onReturn(in Bundle result);
}
