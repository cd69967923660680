package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.impl.LocalZhDetecter;
import com.hihonor.intelligent.translate.impl.TextTranslationImpl;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Text translation and language detection for the app: each call gets the token and goes to the cloud
 * through TextTranslationImpl. With ZH_ONLY set, detection only asks whether the text is Chinese and is
 * answered on the device by LocalZhDetecter.
 */
public class TextTranslationWrapper implements TextTranslation {
    private static final String TAG = "TextTranslationWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private static final String TRANSLATE_TYPE = "TEXT";

    private final VoiceKitConfig sdkConfig;

    public TextTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    public void translate(TextTranslateRequest req, Bundle options, EventListener<TextTranslateResult> eventListener) {
        if (req == null || eventListener == null) {
            LogUtil.error(TAG, "translate error,parameter illegal");
            throw new NullPointerException();
        }
        Map<String, String> params = new HashMap<>();
        if (options != null) {
            putIfPresent(options, OkHttpUtils.KEY_CONNECT_TIMEOUT, params);
            putIfPresent(options, OkHttpUtils.KEY_DNS_TIMEOUT, params);
        }
        withImpl(eventListener, impl -> impl.translate(req, params, eventListener));
    }

    @Override
    public void detect(DetectRequest request, Bundle options, EventListener<DetectResult> eventListener) {
        if (request == null || eventListener == null) {
            LogUtil.error(TAG, "detect error,parameter illegal");
            throw new NullPointerException();
        }
        if (options != null && options.getBoolean(ZH_ONLY, false)) {
            DetectResult result = new DetectResult();
            result.setCode("0");
            result.setMessage("success");
            result.setLanguage(new LocalZhDetecter().detect(request.getText()));
            eventListener.onEvent(result);
            return;
        }
        withImpl(eventListener, impl -> impl.detect(request, eventListener));
    }

    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> eventListener) {
        if (eventListener == null) {
            LogUtil.error(TAG, "getSupportLanguage error,listener is null");
            throw new NullPointerException();
        }
        withImpl(eventListener, impl -> impl.getSupportLanguage(TRANSLATE_TYPE, eventListener));
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy");
    }

    private void withImpl(EventListener<?> eventListener, Consumer<TextTranslationImpl> call) {
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() != 0) {
                onAuthError(resp, eventListener);
                return;
            }
            Map<String, String> headers = resp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            RequestParams params = new RequestParams();
            params.setEndpoint(sdkConfig.getEndpoint());
            params.setHeaders(headers);
            call.accept(new TextTranslationImpl(params));
        });
    }

    private static void putIfPresent(Bundle options, String key, Map<String, String> params) {
        Object value = options.get(key);
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    private void onAuthError(VoiceAccessAuthResp resp, EventListener<?> eventListener) {
        String message = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, message);
        eventListener.onError(3, message);
    }
}
