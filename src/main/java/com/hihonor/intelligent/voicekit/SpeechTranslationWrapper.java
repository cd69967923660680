package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.translate.impl.SpeechTranslationImpl;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;
import java.util.Map;

/**
 * Live speech translation for the app: gets the token, then runs SpeechTranslationImpl over the cloud
 * WebSocket. The caller writes the PCM.
 */
public class SpeechTranslationWrapper extends RequestWrapper implements SpeechTranslation {
    private static final String TAG = "SpeechTranslationWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private static final String TRANSLATE_TYPE = "SPEECH";

    private final VoiceKitConfig sdkConfig;

    private volatile SpeechTranslationImpl speechTranslation;

    private SpeechTranslateRequest request;

    private EventListener<SpeechTranslateResult> listener;

    public SpeechTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "speech translation auth success");
        this.speechTranslation = new SpeechTranslationImpl(newParams(headers));
        this.speechTranslation.start(this.request, this.listener);
    }

    @Override
    protected void onAuthFailed(final Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        this.listener.onError(3, e.getMessage());
    }

    @Override
    public void start(SpeechTranslateRequest req, Bundle options, EventListener<SpeechTranslateResult> eventListener) {
        LogUtil.info(TAG, "speech translation start");
        if (req == null || eventListener == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        this.request = req;
        this.listener = eventListener;
        this.authAsync();
    }

    @Override
    public void write(byte[] buffer) {
        if (this.speechTranslation != null) {
            this.speechTranslation.write(buffer);
        } else if (this.listener != null) {
            this.listener.onError(2, "speech translation is null");
        }
    }

    @Override
    public void stop() {
        if (this.speechTranslation != null) {
            this.speechTranslation.stop();
        }
    }

    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> eventListener) {
        if (eventListener == null) {
            LogUtil.error(TAG, "getSupportLanguage error,listener is null");
            throw new NullPointerException();
        }
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() != 0) {
                String message = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
                LogUtil.error(TAG, message);
                eventListener.onError(3, message);
                return;
            }
            Map<String, String> headers = resp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            new SpeechTranslationImpl(newParams(headers)).getSupportLanguage(TRANSLATE_TYPE, eventListener);
        });
    }

    private RequestParams newParams(Map<String, String> headers) {
        RequestParams params = new RequestParams();
        params.setEndpoint(sdkConfig.getEndpoint());
        params.setHeaders(headers);
        return params;
    }
}
