package com.hihonor.aipluginengine.voice.interfaces.translation;

import com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult;

/**
 * Outcome of one language detection.
 */
public interface AiDetectListener {
    void onDetectResult(TextDetectResult result);

    void onDetectError(int errorCode, String msg);
}
