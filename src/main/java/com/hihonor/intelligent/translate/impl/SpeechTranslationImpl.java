/*
 * Streams speech translation over a WebSocket. start turns the https base URL into wss and
 * connects through a WebSocketClient. When the socket opens, it sends the request JSON with the
 * endpoint attached and reports a local "0" success event. write sends raw audio bytes through the
 * same client, and each server text message is parsed into a SpeechTranslateResult. Non-"0" codes
 * and parse failures go to onError with code 2, and transport failures go to onError with code 1.
 * stop calls the client's stop and then close.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.interfaces.SpeechTranslation;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.websocket.WebSocketClient;

import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class SpeechTranslationImpl extends CommonInterface implements SpeechTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechTranslationImpl.class);
    private static final String SPEECH_TRANSLATE_URL = "/aicloud/voice/translate/v2/speech";
    private static final String REGEX_HTTPS = "^https";
    private static final String WSS = "wss";
    private static final int NORMAL_CLOSURE_CODE = 1000;

    private Headers headers;
    private Endpoint endpoint;
    /**
     * One client per instance, shared by start, write and stop.
     */
    private WebSocketClient webSocketClient =
        new WebSocketClient();

    public SpeechTranslationImpl(RequestParams params) {
        super(params);
        Headers.Builder builder = new Headers.Builder();
        if (params != null) {
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                builder.add(header.getKey(), header.getValue());
            }
        }
        headers = builder.build();
        endpoint = params != null ? params.getEndpoint() : null;
    }

    @Override
    public void start(SpeechTranslateRequest request,
        EventListener<SpeechTranslateResult> listener) {
        LOG.info("speech translate start");
        if (listener == null) {
            LOG.error("EventListener<SpeechTranslateResult> is null");
            return;
        }
        if (request == null) {
            LOG.error("speechTranslateRequest is null");
            listener.onError(5, "speechTranslateRequest is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + SPEECH_TRANSLATE_URL;
        url = url.replaceAll(REGEX_HTTPS, WSS);
        LOG.info(String.format(Locale.ROOT, "url: %s", url));
        // The listener captures this request and listener, so each start reports to its own
        // caller.
        webSocketClient.connect(url, headers, getWebSocketListener(request, listener));
    }

    private WebSocketListener getWebSocketListener(SpeechTranslateRequest speechTranslateRequest,
        EventListener<SpeechTranslateResult> listener) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("connect success");
                // The endpoint is attached only once the socket is open, and this JSON is the
                // first message sent on it.
                speechTranslateRequest.setEndpoint(endpoint);
                String body = new Gson().toJson(speechTranslateRequest);
                webSocket.send(body);

                // A locally built result with code "0" tells the caller the socket is ready before
                // any service result arrives.
                SpeechTranslateResult result = new SpeechTranslateResult();
                result.setCode("0");
                result.setMessage("Connect Success");
                listener.onEvent(result);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LOG.info("onMessage");
                Gson gson = new Gson();
                try {
                    SpeechTranslateResult speechTranslateResult = gson.fromJson(text,
                        SpeechTranslateResult.class);
                    // Gson returns null for empty input, which is routed into the parse-error
                    // branch below.
                    if (speechTranslateResult == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    // The code is compared as a string; a missing code counts as a service error.
                    if (!"0".equals(speechTranslateResult.getCode())) {
                        String messageFormat = String.format(Locale.ROOT, "service error %s: %s",
                            speechTranslateResult.getCode(), speechTranslateResult.getMessage());
                        listener.onError(2, messageFormat);
                        return;
                    }
                    listener.onEvent(speechTranslateResult);
                } catch (JsonSyntaxException e) {
                    listener.onError(2, "parse json error!");
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LOG.error("onFailure");
                // The message always carries code 1, matching the error code passed to the
                // listener.
                String message = String.format(Locale.ROOT, "error code: %s , %s",
                    1,
                    t.getMessage());
                LOG.error(message);
                listener.onError(1, message);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String
                    .format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Answers the peer's close with normal closure code 1000, then passes the close
                // code and reason to ClearTokenUtil.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                ClearTokenUtil.clearToken(code, reason);
            }
        };
    }

    @Override
    public void write(byte[] bytes) {
        LOG.info("send audio");
        // A null array is dropped with a log and nothing is sent.
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        webSocketClient.send(bytes);
    }

    @Override
    public void stop() {
        // The client's stop is called before close.
        webSocketClient.stop();
        webSocketClient.close();
        LOG.debug("end of audio transmission");
    }

    @Override
    public void getSupportLanguage(String translateType,
        EventListener<SupportLanguageResult> listener) {
        // Delegates unchanged and uses the parent's copy of the headers and endpoint.
        super.getSupportLanguage(translateType, listener);
    }
}
