package com.hihonor.aipluginengine.voice.remote.translation;

import com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult;

interface IDetectListener {
    void onDetectResult(in TextDetectResult result);

    void onDetectError(int errorCode, String msg);
}
