/*
 * Streams audio to a speech recognition service over a WebSocket, reports results through a
 * listener, and deletes stored records with a separate JSON POST. The constructor copies the
 * caller's headers and endpoint once. start serializes the request with that endpoint and
 * connects, the open callback sends that JSON as the first frame, and write then forwards raw
 * audio bytes. The isRunning flag is set only on open and cleared on error replies, parse errors,
 * failures, closing and close. The same headers and endpoint serve both start and delete.
 */
package com.hihonor.intelligent.asr.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizeDeleteRequest;
import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.websocket.WebSocketCallback;
import com.hihonor.intelligent.websocket.WebSocketClient;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * 语音识别客户端实现類
 */
public class SpeechWithDetectRecognizerImpl implements SpeechWithDetectRecognizer {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechWithDetectRecognizerImpl.class);
    /**
     * Built once in the constructor and sent both on the WebSocket connect and on the delete POST.
     */
    private Headers headers;
    /**
     * delete can overwrite the device id inside this object, so every later start or delete
     * serializes the changed id.
     */
    private Endpoint endpoint;

    private static final String SPEECH_TRANSLATE_URL_V1 = "/aicloud/voice/asr/v1/recognize";
    private static final String SPEECH_RECOGNIZE_DELETE_URL = "/aicloud/voice/asr/v1/delete";
    /**
     * 1000 is the WebSocket normal-closure status code.
     */
    private static final int NORMAL_CLOSURE_CODE = 1000;

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    /**
     * Atomic so updates made in callback code and reads through isRunning need no locking.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * One client per instance, shared by start, write, stop and close.
     */
    private WebSocketClient webSocketClient = new WebSocketClient();

    /**
     * 构造函数
     *
     * @param headers headers
     */
    public SpeechWithDetectRecognizerImpl(RequestParams headers) {
        Headers.Builder builder = new Headers.Builder();
        // With null params the headers stay empty and endpoint stays null. start then sends no
        // endpoint, and delete with a device id fails with code 4.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        this.headers = builder.build();
        this.endpoint = headers != null ? headers.getEndpoint() : null;
    }

    /**
     * 开启语音识别
     *
     * @param speechWithDetectRecognizerRequest speechRecognizeRequest
     * @param eventListener                     回调
     */
    @Override
    public void start(SpeechWithDetectRecognizerRequest speechWithDetectRecognizerRequest,
        EventListener<SpeechWithDetectRecognizerResult> eventListener) {
        LOG.info("asr start");

        // Without a listener no error can be reported, so the call just returns.
        if (eventListener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechWithDetectRecognizerRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            // Code 4 marks a bad argument here and in delete.
            eventListener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // Mutates the caller's request, replacing any endpoint it already held.
        speechWithDetectRecognizerRequest.setEndpoint(endpoint);
        Gson googleJson = new Gson();
        // Serialized now, so changes to the request object after start do not reach the server.
        String requestParams = googleJson.toJson(speechWithDetectRecognizerRequest);
        String url = AccessUrlUtil.getAccessUrl() + SPEECH_TRANSLATE_URL_V1;

        webSocketClient.connect(url, headers, getWebSocketCallBack(requestParams, eventListener));
    }

    private WebSocketCallback getWebSocketCallBack(String requestParams,
        EventListener<SpeechWithDetectRecognizerResult> eventListener) {
        return new WebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("connect success");
                // The request JSON must precede any audio, so it is sent before the flag is raised
                // and the listener is told.
                webSocket.send(requestParams);
                isRunning.set(true);
                SpeechWithDetectRecognizerResult speechWithDetectRecognizerResult = new SpeechWithDetectRecognizerResult();
                // A synthetic result with code "0" lets the listener treat connect success like a
                // normal server result.
                speechWithDetectRecognizerResult.setCode("0");
                speechWithDetectRecognizerResult.setMessage("Connect Success");
                eventListener.onEvent(speechWithDetectRecognizerResult);
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                LOG.info("onMessage");
                // 开始解析数据
                Gson googleJson = new Gson();
                try {
                    SpeechWithDetectRecognizerResult speechWithDetectRecognizerResult = googleJson.fromJson(message,
                    SpeechWithDetectRecognizerResult.class);
                    // Gson returns null for empty input; throwing routes that case through the
                    // same catch as malformed JSON.
                    if (speechWithDetectRecognizerResult == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    String resultCode = speechWithDetectRecognizerResult.getCode();
                    // Any code other than "0", null included, is an error: code "1001" with
                    // message "x" gives onError(2, "response error 1001: x"). The socket stays
                    // open; only the flag is cleared.
                    if (!"0".equals(resultCode)) {
                        String format = String.format(Locale.ROOT, "response error %s: %s",
                            speechWithDetectRecognizerResult.getCode(),
                            speechWithDetectRecognizerResult.getMessage());
                        eventListener.onError(2, format);
                        isRunning.set(false);
                    } else {
                        eventListener.onEvent(speechWithDetectRecognizerResult);
                    }
                } catch (JsonSyntaxException error) {
                    isRunning.set(false);
                    LOG.error("parse json error");
                    eventListener.onError(2, "parse json error");
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                LOG.error("onFailure");
                // Transport failures use code 1, e.g. a throwable message "timeout" yields "error
                // code: 1 , timeout".
                String message = String.format(Locale.ROOT, "error code: %s , %s", 1, throwable.getMessage());
                eventListener.onError(1, message);
                isRunning.set(false);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Answers the server's close with a normal closure, then passes the server's code
                // and reason to ClearTokenUtil.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                isRunning.set(false);
                ClearTokenUtil.clearToken(code, reason);
            }
        };
    }

    /**
     * 录音回调数据
     *
     * @param audioData 音频流数据
     */
    @Override
    public void write(byte[] audioData) {
        LOG.info("start write");
        // Null audio is dropped; an empty array is still passed on.
        if (audioData == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        webSocketClient.send(audioData);
    }

    /**
     * 停止识别
     */
    @Override
    public void stop() {
        LOG.info("stop Recognize");
        // stop leaves isRunning unchanged; it stays true until a callback or close clears it.
        if (webSocketClient != null) {
            webSocketClient.stop();
        }
    }

    /**
     * 关闭socket
     */
    @Override
    public void close() {
        LOG.info("close");
        // 关闭链接
        isRunning.set(false);
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }

    /**
     * 是否运行
     *
     * @return 识别是否启动
     */
    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * 删除记录
     *
     * @param mockDeviceId mockDeviceId
     * @param listener     回调
     */
    @Override
    public void delete(String mockDeviceId, EventListener<ExecuteResult> listener) {
        LOG.info("asr delete");
        if (listener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + SPEECH_RECOGNIZE_DELETE_URL;
        // A null mockDeviceId keeps the endpoint as built, even a null one, and sends it
        // unchanged.
        if (mockDeviceId != null) {
            if (endpoint == null) {
                LOG.error("endpoint is null");
                listener.onError(4, "endpoint is null");
                return;
            }
            // Assumes the endpoint's device and base objects are present.
            endpoint.getDevice().getBase().setDeviceId(mockDeviceId);
        }
        SpeechRecognizeDeleteRequest deleteRequest = new SpeechRecognizeDeleteRequest();
        deleteRequest.setEndpoint(endpoint);
        Gson googleJson = new Gson();
        String params = googleJson.toJson(deleteRequest);
        // Asynchronous; CallbackAdapter parses the reply as ExecuteResult and forwards it to the
        // listener.
        okHttpUtils.postWithJson(url, params, headers, new CallbackAdapter<>(listener, ExecuteResult.class));
    }
}
