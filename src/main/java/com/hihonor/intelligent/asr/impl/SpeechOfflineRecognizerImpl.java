/*
 * Runs an offline audio-file recognition session over a WebSocket and fetches the recognition
 * result over HTTP. start stamps the request with the endpoint from the constructor params,
 * serializes it to JSON and connects. Once the socket opens, the callback sends that JSON as the
 * first frame, sets isRunning and reports a synthetic code "0" event. Audio then goes through
 * write, and stop clears the flag and shuts the client down. getLongAftResult posts a conversation
 * ID and routes the reply through CallbackAdapter, which maps outcomes to listener codes.
 */
package com.hihonor.intelligent.asr.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.request.SpeechRecognizerResultRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.Endpoint;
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
 * 功能描述：离线录音文件服务
 */
public class SpeechOfflineRecognizerImpl implements SpeechOfflineRecognizer {
    /**
     * 识别url
     */
    private static final String SPEECH_OFFLINE_RECOGNIZE_URL_V1 = "/aicloud/voice/asr/v1/audiorecognize";

    /**
     * 结果url
     */
    private static final String SPEECH_OFFLINE_RESULT_URL_V1 = "/aicloud/voice/asr/v1/offlineresult";
    /**
     * Standard WebSocket close code for a normal closure, used to answer the server's close frame.
     */
    private static final int NORMAL_CLOSURE_CODE = 1000;
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechOfflineRecognizerImpl.class);

    /**
     * HTTP请求工具
     */
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    /**
     * Built once from the params' header map and reused for both the WebSocket handshake and the
     * HTTP result request. It is empty when params is null.
     */
    private Headers headers;

    /**
     * Null when the constructor got null params. It is copied onto every start request.
     */
    private Endpoint endpoint;

    private WebSocketClient webSocketClient;

    /**
     * Becomes true only in onOpen. It turns false on an error frame, a parse error, a failure, a
     * server close or stop. Callbacks and isRunning() may run on different threads, and the atomic
     * makes each change visible to them.
     */
    private AtomicBoolean isRunning;

    /**
     * 构造方法
     *
     * @param params 请求的参数
     */
    public SpeechOfflineRecognizerImpl(RequestParams params) {
        Headers.Builder builder = new Headers.Builder();
        webSocketClient = new WebSocketClient();
        isRunning = new AtomicBoolean(false);
        // Null params do not throw; they leave the headers empty and the endpoint null.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        headers = builder.build();
        endpoint = params == null ? null : params.getEndpoint();
    }

    /**
     * 启动长音频识别
     *
     * @param speechRecognizeRequest 请求参数Bean
     * @param listener               结果监听
     */
    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest,
                      EventListener<SpeechOfflineRecognizerTaskResult> listener) {
        LOG.info("asr offline start");
        // Without a listener there is no way to report anything, so the call is dropped after
        // logging.
        if (listener == null) {
            LOG.error("EventListener is null");
            return;
        }

        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            listener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // Mutates the caller's request object, so the endpoint stays on it after this call.
        speechRecognizeRequest.setEndpoint(endpoint);
        // Serialized before connecting so that the exact same string can be sent as the first
        // frame once the socket opens.
        String speechRecognizeParams = new Gson().toJson(speechRecognizeRequest);

        String url = AccessUrlUtil.getAccessUrl() + SPEECH_OFFLINE_RECOGNIZE_URL_V1;
        // The serialized params and the listener are captured by the callback; nothing is sent
        // until onOpen runs.
        webSocketClient.connect(url, headers, getWebSocketCallBack(speechRecognizeParams, listener));
    }

    /**
     * 获取长音频识别结果
     *
     * @param conversationId 会话ID
     * @param listener       结果监听
     */
    @Override
    public void getLongAftResult(String conversationId, EventListener<SpeechOfflineRecognizerResult> listener) {
        LOG.info("offline asr getLongAftResult");
        if (listener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + SPEECH_OFFLINE_RESULT_URL_V1;

        // A null conversation ID only logs and returns; the listener is not notified, unlike the
        // errors reported through CallbackAdapter.
        if (conversationId == null) {
            LOG.error("conversationId is null");
            return;
        }
        SpeechRecognizerResultRequest request = new SpeechRecognizerResultRequest();
        request.setConversationId(conversationId);
        String requestStr = new Gson().toJson(request);

        // CallbackAdapter reports transport and HTTP failures as code 1, a non-"0" result code as
        // 2 and bad JSON as 4.
        okHttpUtils.postWithJson(url, requestStr, headers,
                new CallbackAdapter<SpeechOfflineRecognizerResult>(listener, SpeechOfflineRecognizerResult.class));
    }

    private WebSocketCallback getWebSocketCallBack(String speechRecognizeParams,
                                                   final EventListener<SpeechOfflineRecognizerTaskResult> listener) {
        return new WebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("asr offline connect success");
                // The request frame is sent first, then the flag is set and the connect event is
                // raised, so the listener sees "Connect Success" only after the parameters have
                // been handed to the socket.
                webSocket.send(speechRecognizeParams);
                isRunning.set(true);

                SpeechOfflineRecognizerTaskResult recognizerResult = new SpeechOfflineRecognizerTaskResult();
                // This code "0" result confirms the connection only and holds no recognition data;
                // real results come later through onMessage.
                recognizerResult.setCode("0");
                recognizerResult.setMessage("Connect Success");
                listener.onEvent(recognizerResult);
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                LOG.info("offline onMessage");
                Gson gson = new Gson();
                try {
                    SpeechOfflineRecognizerTaskResult textResponse = gson.fromJson(text,
                            SpeechOfflineRecognizerTaskResult.class);
                    // Gson returns null for empty input. Throwing here sends that case through the
                    // same catch block as malformed JSON.
                    if (textResponse == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    // A frame with code "0" goes to onEvent and leaves isRunning unchanged. Any
                    // other code, e.g. "500" with message "busy", becomes onError(2, "response
                    // error 500: busy").
                    if (!"0".equals(textResponse.getCode())) {
                        String errorMessage = String.format(Locale.ROOT, "response error %s: %s", textResponse.getCode(),
                                textResponse.getMessage());
                        // The flag is cleared before the listener runs, so a listener that checks
                        // isRunning() inside onError already sees false.
                        isRunning.set(false);
                        listener.onError(2, errorMessage);
                        return;
                    }
                    listener.onEvent(textResponse);
                } catch (JsonSyntaxException Exception) {
                    isRunning.set(false);
                    LOG.error("parse json error");
                    listener.onError(2, "parse json error");
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LOG.error("onFailure");
                // If the throwable has no message, the text ends in "null". Failures are reported
                // as code 1.
                String message = String.format(Locale.ROOT, "error code: %s , %s", 1, t.getMessage());
                listener.onError(1, message);
                isRunning.set(false);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Answers the server's close with a normal-closure frame. Unlike a failure, a
                // close is not reported to the listener in this class.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                // The session is marked stopped before the close code and reason are handed to
                // ClearTokenUtil.
                isRunning.set(false);
                // 清楚鉴权信息
                ClearTokenUtil.clearToken(code, reason);
            }
        };
    }

    /**
     * 写入
     *
     * @param bytes 写入的字节数组
     */
    @Override
    public void write(byte[] bytes) {
        // A null chunk is ignored after logging and is never passed to the client.
        if (bytes == null) {
            LOG.error("write bytes is null");
            return;
        }
        webSocketClient.sendBytesOffline(bytes);
    }

    /**
     * 停止识别
     * 关闭客户端，回收资源
     */
    @Override
    public void stop() {
        LOG.info("do stop action,send end");
        // The flag is cleared first, so isRunning() reads false while the client is being stopped
        // and closed.
        isRunning.set(false);
        webSocketClient.stop();
        webSocketClient.close();
    }

    /**
     * 客户端是否正在运行
     *
     * @return 运行返回true，不运行返回false
     */
    @Override
    public boolean isRunning() {
        // Reflects only the local flag described on the field, not a live check of the socket.
        return isRunning.get();
    }
}
