/*
 * Base class for requests that need an access token: a subclass calls authAsync, and onResult then
 * passes the outcome to one of its two hooks. On success the hook gets the response headers with
 * x-token, x-source and x-target added. On failure it gets an Exception whose message holds the
 * response code and description.
 */
package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthCallback;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

import java.util.Locale;
import java.util.Map;

/**
 * 鉴权请求包装类
 */
abstract class RequestWrapper implements VoiceAccessAuthCallback {

    private static final String TAG = "RequestWrapper";

    /**
     * 异步请求accessToken
     */
    public void authAsync() {
        // Passes this object as the callback, so onResult runs when authentication completes.
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), this);
    }

    @Override
    public void onResult(VoiceAccessAuthResp voiceAccessAuthResp) {
        if (voiceAccessAuthResp.getCode() == 0) {
            // 请求Token Success
            Map<String, String> requestHeaders = voiceAccessAuthResp.getRequestHeaders();
            requestHeaders.put("x-token", "Bearer " + voiceAccessAuthResp.getAccessToken());
            requestHeaders.put("x-source", "voice-sdk");
            requestHeaders.put("x-target", "APA");
            onAuthSuccessed(requestHeaders);
        } else {
            // Example: code 5 with description "expired" gives "request token error 5: expired".
            String errorMsg = String.format(Locale.ROOT, "request token error %s: %s",
                    voiceAccessAuthResp.getCode(), voiceAccessAuthResp.getDesc());
            LogUtil.error(TAG, errorMsg);
            onAuthFailed(new Exception(errorMsg));
        }
    }

    /**
     * Receives the same map returned by the response, with the three headers added.
     */
    protected abstract void onAuthSuccessed(Map<String, String> requestHeaders);

    protected abstract void onAuthFailed(Exception exception);
}
