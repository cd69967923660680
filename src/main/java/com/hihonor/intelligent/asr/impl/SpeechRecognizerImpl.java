/*
 * Drives streaming speech recognition over a WebSocket, plus a delete request over HTTP. start
 * tags the request with the endpoint and reqType "startAsr", serializes it and connects. When the
 * socket opens, the JSON is sent as the first frame, isRunning turns true and a synthetic code "0"
 * event is reported. Audio goes through write; stop sends an endAudioStream control message but
 * keeps the socket open for the remaining results, and close sends a close message and then closes
 * the client. Frames with code "0" or NORMAL_END_STREAM reach onEvent; other codes, bad JSON,
 * failures and server closes reach onError.
 */
package com.hihonor.intelligent.asr.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizeDeleteRequest;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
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
 * 功能描述：ASR 服务
 */
public class SpeechRecognizerImpl implements SpeechRecognizer {
    /**
     * 同传url
     */
    private static final String SPEECH_TRANSLATE_URL_V2 = "/aicloud/voice/asr/v2/recognize";

    /**
     * 删除url
     */
    private static final String SPEECH_RECOGNIZE_DELETE_URL = "/aicloud/voice/asr/v1/delete";

    /**
     * 结束请求的传参
     */
    public static final String REQ_TYPE_END_AUDIO_STREAM = "endAudioStream";

    /**
     * 关闭请求的传参
     */
    public static final String REQ_TYPE_CLOSE = "close";

    /**
     * 开始Asr请求的传参
     */
    public static final String REQ_TYPE_START_ASR = "startAsr";

    /**
     * JSON key used for control messages; endAudioStream, for example, sends
     * {"reqType":"endAudioStream"}.
     */
    public static final String REQ_TYPE = "reqType";
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechRecognizerImpl.class);

    /**
     * 正常关闭
     */
    private static final int NORMAL_CLOSURE_CODE = 1000;

    /**
     * 正常结束流
     */
    private static final String NORMAL_END_STREAM = "1011151000024";

    /**
     * HTTP请求工具
     */
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    /**
     * websocket工具
     */
    private WebSocketClient webSocketClient;

    /**
     * 客户端启动状态
     */
    private AtomicBoolean isRunning;

    /**
     * Built once from the params' header map and shared by the WebSocket handshake and the delete
     * POST. It is empty when params is null.
     */
    private Headers headers;

    /**
     * Null when params is null. It is shared by start and delete, so a device ID written by delete
     * is carried into later start requests.
     */
    private Endpoint endpoint;

    /**
     * 构造方法
     *
     * @param params 请求的参数
     */
    public SpeechRecognizerImpl(RequestParams params) {
        Headers.Builder builder = new Headers.Builder();
        webSocketClient = new WebSocketClient();
        isRunning = new AtomicBoolean(false);
        // Null params do not throw; they yield no headers and a null endpoint.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        headers = builder.build();
        endpoint = params == null ? null : params.getEndpoint();
    }

    /**
     * 启动语音识别同传
     *
     * @param speechRecognizeRequest 请求参数Bean
     * @param listener               结果监听
     */
    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest, EventListener<SpeechRecognizerResult> listener) {
        LOG.info("asr start");
        // A null listener cannot be told anything, so the call only logs and returns.
        if (listener == null) {
            LOG.error("EventListener is null");
            return;
        }

        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            listener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // Both fields are set on the caller's own request object before serializing, so they
        // travel in the first frame and remain set on that object afterwards.
        speechRecognizeRequest.setEndpoint(endpoint);
        speechRecognizeRequest.setReqType(REQ_TYPE_START_ASR);

        String speechRecognizeParams = new Gson().toJson(speechRecognizeRequest);

        String url = AccessUrlUtil.getAccessUrl() + SPEECH_TRANSLATE_URL_V2;
        webSocketClient.connect(url, headers, getWebSocketCallBack(speechRecognizeParams, listener));
    }

    /**
     * The returned callback captures the serialized start request and the listener. It keeps
     * isRunning in step with the socket's lifecycle.
     */
    private WebSocketCallback getWebSocketCallBack(String speechRecognizeParams,
                                                   final EventListener<SpeechRecognizerResult> listener) {
        return new WebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("connect success");
                // The start request goes out first, then the flag is set and the connect event is
                // raised. The listener's "Connect Success" therefore follows the request frame.
                webSocket.send(speechRecognizeParams);
                isRunning.set(true);

                SpeechRecognizerResult recognizerResult = new SpeechRecognizerResult();
                recognizerResult.setCode("0");
                recognizerResult.setMessage("Connect Success");
                listener.onEvent(recognizerResult);
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                LOG.info("onMessage");
                Gson gson = new Gson();
                try {
                    // Gson yields null for empty input, and the throw below routes that case to
                    // the same catch as malformed JSON.
                    SpeechRecognizerResult textResponse = gson.fromJson(text, SpeechRecognizerResult.class);
                    if (textResponse == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    // NORMAL_END_STREAM is treated as a normal result and passed to onEvent, just
                    // like "0". Neither case changes isRunning, so a stream-end frame does not
                    // clear the flag here.
                    if ("0".equals(textResponse.getCode()) || NORMAL_END_STREAM.equals(textResponse.getCode())) {
                        listener.onEvent(textResponse);
                        return;
                    }
                    String errorMessage = String.format(Locale.ROOT, "response error %s: %s",
                            textResponse.getCode(), textResponse.getMessage());
                    // Here the listener is called before the flag is cleared, so isRunning() still
                    // reads true inside onError. For example, code "500" with message "busy"
                    // produces onError(2, "response error 500: busy").
                    listener.onError(2, errorMessage);
                    isRunning.set(false);
                } catch (JsonSyntaxException Exception) {
                    isRunning.set(false);
                    LOG.error("parse json error");
                    listener.onError(2, "parse json error");
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LOG.error("onFailure");
                // A throwable with no message yields text ending in "null". Failures are reported
                // as code 1.
                String message = String.format(Locale.ROOT, "error code: %s , %s", 1, t.getMessage());
                listener.onError(1, message);
                isRunning.set(false);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Every server close is reported through onError with the raw WebSocket close
                // code, e.g. onError(1000, reason) for a normal close. That code lies outside the
                // 1/2/4 codes used elsewhere.
                listener.onError(code, reason);
                // Answers the server's close frame with the standard normal-closure code before
                // marking the session stopped and passing the code and reason to ClearTokenUtil.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                isRunning.set(false);

                // 清楚鉴权信息
                ClearTokenUtil.clearToken(code, reason);
            }
        };
    }

    /**
     * 写入
     * 持续写入
     *
     * @param bytes 写入的音频PCM
     */
    @Override
    public void write(byte[] bytes) {
        // Logs on every chunk, so a long stream produces one log line per write.
        LOG.info("start write");
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        // Binary PCM frames go through the same client that carries the JSON control messages.
        webSocketClient.send(bytes);
    }

    /**
     * 停止PCM写入
     * 写入结束标志
     */
    private void endAudioStream() {
        LOG.info("endAudioStream");
        if (webSocketClient != null) {
            // JsonObject.toString produces {"reqType":"endAudioStream"}, which signals that no
            // more audio follows.
            JsonObject end = new JsonObject();
            end.addProperty(REQ_TYPE, REQ_TYPE_END_AUDIO_STREAM);
            webSocketClient.send(end.toString());
        }
    }

    /**
     * 停止识别
     * 结束录音输入，等待识别剩余返回
     */
    @Override
    public void stop() {
        LOG.info("stop Recognize");
        // Only the audio input ends; the socket stays open so that trailing results, including
        // NORMAL_END_STREAM, can still arrive. close() must still be called to release the
        // connection.
        isRunning.set(false);
        endAudioStream();
    }

    /**
     * 请求关闭连接
     * 发送关闭请求，并关闭客户端
     */
    @Override
    public void close() {
        LOG.info("close action");
        isRunning.set(false);
        if (webSocketClient != null) {
            // The {"reqType":"close"} message is sent while the socket is still open, and only
            // then is the client closed.
            JsonObject close = new JsonObject();
            close.addProperty(REQ_TYPE, REQ_TYPE_CLOSE);
            webSocketClient.send(close.toString());
            webSocketClient.close();
        }
    }

    /**
     * 客户端是否正在运行
     *
     * @return 运行返回true，不运行返回false
     */
    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * 删除
     *
     * @param deviceId 设备ID
     * @param listener 回调
     */
    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> listener) {
        LOG.info("asr delete");
        if (listener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + SPEECH_RECOGNIZE_DELETE_URL;

        // A null deviceId leaves the endpoint's current ID in place, and then a null endpoint is
        // sent as is. A non-null deviceId requires an endpoint and otherwise fails with code 4.
        if (deviceId != null) {
            if (endpoint == null) {
                LOG.error("endpoint is null");
                listener.onError(4, "endpoint is null");
                return;
            }
            // Writes into the shared endpoint object, so the new device ID also applies to later
            // start and delete calls.
            endpoint.getDevice().getBase().setDeviceId(deviceId);
        }

        SpeechRecognizeDeleteRequest speechRecognizeDeleteRequest = new SpeechRecognizeDeleteRequest();
        speechRecognizeDeleteRequest.setEndpoint(endpoint);
        String speechRecognizeDeleteParams = new Gson().toJson(speechRecognizeDeleteRequest);

        // The reply is parsed as ExecuteResult. CallbackAdapter maps transport and HTTP failures
        // to 1, a non-"0" code to 2 and bad JSON to 4.
        okHttpUtils.postWithJson(url, speechRecognizeDeleteParams, headers,
                new CallbackAdapter<>(listener, ExecuteResult.class));
    }
}
