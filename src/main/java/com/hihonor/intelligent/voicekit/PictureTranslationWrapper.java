/*
 * Translates pictures and lists the supported languages through a backend service reached after
 * asynchronous authentication. Each call first requests an access token with
 * AuthUtil.authAsyncByPki. On success it builds RequestParams from the returned headers, adds an
 * x-token bearer header and the configured endpoint, creates a new PictureTranslationImpl and
 * relays its results and errors to the caller's listener. Token failures reach the listener as
 * error code 3 through onAuthError.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.PictureTranslation;
import com.hihonor.intelligent.translate.impl.PictureTranslationImpl;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

import java.util.Locale;
import java.util.Map;

/**
 * 图片翻译Wrapper
 */
public class PictureTranslationWrapper implements PictureTranslation {

    private static final String TAG = "PictureTranslationWrapper";

    /**
     * Used only to log backend errors before they are passed to the caller.
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";
    private static final String X_TOKEN = "x-token";
    private static final String BEARER = "Bearer ";
    
    /**
     * Replaced by a new instance on every successful authentication; it holds the one created most
     * recently.
     */
    private PictureTranslationImpl pictureTranslation;
    /**
     * Provides the endpoint placed in every request's parameters.
     */
    private VoiceKitConfig sdkConfig;
    
    public PictureTranslationWrapper(VoiceKitConfig config) {
        sdkConfig = config;
    }
    
    @Override
    public void translate(final PictureTranslateRequest request, Bundle extras,
            final EventListener<PictureTranslateResult> resultListener) {
        // Missing arguments are rejected synchronously with NullPointerException before
        // authentication starts; later failures arrive through the listener instead.
        if (request == null || extras == null || resultListener == null) {
            LogUtil.error(TAG, "translate error,parameter illegal");
            throw new NullPointerException();
        }

        // 请求Token Success
        // 启动PictureTranslationImpl
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                voiceAccessAuthResp -> {
                    // Code 0 is the only case that proceeds to the backend; any other code goes to
                    // onAuthError.
                    if (voiceAccessAuthResp.getCode() == 0) {
                        
                        Map<String, String> header = voiceAccessAuthResp.getRequestHeaders();
                        // The header map from the auth response is modified in place; for token
                        // "abc" the value becomes "Bearer abc".
                        header.put(X_TOKEN, BEARER + voiceAccessAuthResp.getAccessToken());
                        RequestParams requestParams = new RequestParams();
                        requestParams.setEndpoint(sdkConfig.getEndpoint());
                        requestParams.setHeaders(header);
                        // 创建PictureTranslation
                        pictureTranslation = new PictureTranslationImpl(requestParams);
                        // The inner listener adds logging for errors and otherwise forwards
                        // results and errors unchanged.
                        pictureTranslation.translate(request, new EventListener<PictureTranslateResult>() {
                                    @Override
                                    public void onEvent(PictureTranslateResult pictureTranslateResult) {
                                        resultListener.onEvent(pictureTranslateResult);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        LogUtil.error(TAG, String.format(Locale.ROOT,
                                                ERROR_CODE_FORMAT, errorCode, errorMsg));
                                        resultListener.onError(errorCode, errorMsg);
                                    }
                                });
                    } else {
                        onAuthError(voiceAccessAuthResp, resultListener);
                    }
                });
    }

    @Override
    public void getSupportLanguage(final EventListener<SupportLanguageResult> resultListener) {
        // Only the listener is checked, because it is the sole argument.
        if (resultListener == null) {
            LogUtil.error(TAG, "getSupportLanguage error,listener is null");
            throw new NullPointerException();
        }

        // 请求Token Success
        // 启动PictureTranslationImpl
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                creator -> {
                    if (creator.getCode() == 0) {

                        Map<String, String> header = creator.getRequestHeaders();
                        header.put(X_TOKEN, BEARER + creator.getAccessToken());
                        RequestParams requestParams = new RequestParams();
                        requestParams.setEndpoint(sdkConfig.getEndpoint());
                        requestParams.setHeaders(header);
                        // 创建PictureTranslation
                        pictureTranslation = new PictureTranslationImpl(requestParams);
                        // The fixed string "PICTURE" is passed as the first argument of
                        // getSupportLanguage.
                        pictureTranslation.getSupportLanguage("PICTURE", new EventListener<SupportLanguageResult>() {
                            @Override
                            public void onEvent(SupportLanguageResult supportLanguageResult) {
                                resultListener.onEvent(supportLanguageResult);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                LogUtil.error(TAG, String.format(Locale.ROOT, ERROR_CODE_FORMAT,
                                        errorCode, errorMsg));
                                resultListener.onError(errorCode, errorMsg);
                            }
                        });
                    } else {
                        onAuthError(creator, resultListener);
                    }
                });
    }
    
    /**
     * The raw EventListener type lets both result types share this helper; it always reports code
     * 3 with the response's description.
     */
    private void onAuthError(VoiceAccessAuthResp voiceAccessAuthResp,
            EventListener  resultListener) {
        String errorMsg = String.format(Locale.ROOT, "request token error: %s",
                voiceAccessAuthResp.getDesc());
        LogUtil.error(TAG, errorMsg);
        resultListener.onError(3, errorMsg);
    }
}
