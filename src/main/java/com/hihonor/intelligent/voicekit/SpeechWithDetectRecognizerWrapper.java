package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intelligent.asr.impl.SpeechWithDetectRecognizerImpl;
import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

import java.util.Locale;
import java.util.Map;

/**
 * Recognition with language detection for the app: gets the token, then runs
 * SpeechWithDetectRecognizerImpl over the cloud WebSocket. The caller writes the PCM.
 */
public class SpeechWithDetectRecognizerWrapper extends RequestWrapper implements SpeechWithDetectRecognizer {
    private static final String TAG = "SpeechWithDetectRecognizerWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private final VoiceKitConfig sdkConfig;

    private volatile com.hihonor.intelligent.asr.interfaces.SpeechWithDetectRecognizer speechRecognizer;

    private SpeechWithDetectRecognizerRequest request;

    private EventListener<SpeechWithDetectRecognizerResult> listener;

    public SpeechWithDetectRecognizerWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR with detect auth success");
        this.speechRecognizer = new SpeechWithDetectRecognizerImpl(newParams(headers));
        this.speechRecognizer.start(this.request, this.listener);
    }

    @Override
    protected void onAuthFailed(final Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        this.listener.onError(3, e.getMessage());
    }

    @Override
    public void start(SpeechWithDetectRecognizerRequest req, Bundle options,
            EventListener<SpeechWithDetectRecognizerResult> eventListener) {
        LogUtil.info(TAG, "ASR with detect start");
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
        if (this.speechRecognizer != null) {
            this.speechRecognizer.write(buffer);
        } else if (this.listener != null) {
            this.listener.onError(2, "speech recognizer is null");
        }
    }

    @Override
    public void stop() {
        if (this.speechRecognizer != null) {
            this.speechRecognizer.stop();
        }
    }

    @Override
    public void close() {
        if (this.speechRecognizer != null) {
            this.speechRecognizer.close();
            this.speechRecognizer = null;
        }
    }

    @Override
    public boolean isRunning() {
        return this.speechRecognizer != null && this.speechRecognizer.isRunning();
    }

    @Override
    public void delete(Bundle options, EventListener<ExecuteResult> eventListener) {
        if (eventListener == null || options == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        String id = options.getString("id", null);
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() != 0) {
                onAuthError(resp, eventListener);
                return;
            }
            Map<String, String> headers = resp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            new SpeechWithDetectRecognizerImpl(newParams(headers)).delete(id, eventListener);
        });
    }

    private RequestParams newParams(Map<String, String> headers) {
        RequestParams params = new RequestParams();
        params.setEndpoint(sdkConfig.getEndpoint());
        params.setHeaders(headers);
        return params;
    }

    private void onAuthError(VoiceAccessAuthResp resp, EventListener<?> eventListener) {
        String message = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, message);
        eventListener.onError(3, message);
    }
}
