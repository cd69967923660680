package com.kugou.android.third.api;

import android.os.Bundle;

// Events the Kugou Music app sends.
interface IKGMusicApiEventListener {
    void onEvent(String eventId, in Bundle args);
}
