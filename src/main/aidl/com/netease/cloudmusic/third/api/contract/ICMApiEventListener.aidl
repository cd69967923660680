package com.netease.cloudmusic.third.api.contract;

import android.os.Bundle;

// Events the NetEase Cloud Music app sends.
interface ICMApiEventListener {
    List<String> events();

    void onEvent(String event, in Bundle extra);
}
