package com.tencent.qqmusic.third.api.contract;

import android.os.Bundle;

// Events the QQ Music app sends (play state, song change...).
interface IQQMusicApiEventListener {
    void onEvent(String event, in Bundle extra);
}
