/*
 * Turns text into speech by posting the request as JSON and reading a multipart reply whose
 * boundary is the literal "boundary": the first part is a JSON status, and when its code is "0"
 * each following part with an audio/ header is handed to the listener, then an end event with code
 * "1" closes the run. The speaking flag lets one speak run at a time per instance and is released
 * by cancel, by a reported error or by the end of parsing. Each run captures its own interrupted
 * flag, which cancel sets to silence that run's callbacks. Delete posts the endpoint to a separate
 * path.
 */
package com.hihonor.intelligent.tts.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizeDeleteRequest;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.apache.commons.fileupload.MultipartStream;

/**
 * 输出语音合成实现类
 */
public class SpeechSynthesizerImpl implements SpeechSynthesizer {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechSynthesizerImpl.class);

    private static final String TEXT_TO_AUDIO_EVENT = "/aicloud/voice/tts/v1/text2audio";
    private static final String SPEECH_SYNTHESIZE_DELETE_URL = "/aicloud/voice/tts/v1/delete";

    /**
     * Matched as a substring of a part's headers, so any audio subtype such as audio/mpeg is
     * accepted.
     */
    private static final String APPLICATION_AUDIO = "audio/";

    /**
     * For example code 2 and "is speaking now" give "error code: 2 , is speaking now".
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";
    private static final String BOUNDARY = "boundary";

    private static final int DEFAULT_BYTE_SIZE = 4096;

    private OkHttpUtils okHttpUtils;

    /**
     * Held weakly, so a listener the caller no longer references can be collected; callbacks are
     * then skipped, though the speaking flag is still released.
     */
    private WeakReference<EventListener<SpeechSynthesizerResult>> weakListener;

    private Headers headers;

    private Endpoint endpoint;

    /**
     * True from a successful compareAndSet in speak until cancel, an error report or the end of
     * parsing clears it.
     */
    private AtomicBoolean speaking = new AtomicBoolean(false);

    /**
     * Flag of the latest request, set by cancel; mutes callbacks of that request without stopping
     * the HTTP call or the parsing. Each speak makes a new one, so an earlier request stays muted.
     */
    private volatile AtomicBoolean interrupted = new AtomicBoolean(false);

    /**
     * Last request passed to speak; only its id is read, to label the results.
     */
    private SpeechSynthesizerRequest speechSynthesizerRequest;

    /**
     * 构造函数
     * @param params 网络参数
     */
    public SpeechSynthesizerImpl(RequestParams params) {
        okHttpUtils = OkHttpUtils.getInstance();
        Headers.Builder builder = new Headers.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        this.headers = builder.build();
        // Null when params is null; delete then fails with code 2 if a device id is given.
        this.endpoint = params != null ? params.getEndpoint() : null;
    }

    /**
     * 输出语音合成
     * @param request 输出语音合成请求参数
     * @param params 连接参数
     * @param listener 回调监听
     */
    @Override
    public void speak(
        SpeechSynthesizerRequest request, Map<String, String> params, EventListener<SpeechSynthesizerResult> listener) {
        LOG.info("execute tts speak");
        // With no listener nothing can be reported, so the call is dropped and the speaking flag
        // is left untouched.
        if (listener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (request == null) {
            LOG.error("speechSynthesizerRequest is null");
            listener.onError(2, String.format(Locale.ROOT, ERROR_CODE_FORMAT, 2, "speechSynthesizerRequest is null"));
            return;
        }
        // Only one speak may be in flight: a second call while the flag is true fails with code 2
        // instead of queuing.
        if (!speaking.compareAndSet(false, true)) {
            LOG.error("is speaking now");
            listener.onError(2, String.format(Locale.ROOT, ERROR_CODE_FORMAT, 2, "is speaking now"));
            return;
        }
        // A new flag, so a cancel of an earlier request does not mute this one.
        interrupted = new AtomicBoolean(false);
        // Callbacks read this field when they fire, not when their run started.
        weakListener = new WeakReference<>(listener);
        request.setEndpoint(endpoint);
        String json = new Gson().toJson(request);
        speaking.set(true);
        speechSynthesizerRequest = request;
        String url = AccessUrlUtil.getAccessUrl() + TEXT_TO_AUDIO_EVENT;
        // The params overload is used only when connect_timeout or dns_timeout is present; other
        // keys alone are not passed on.
        if (params == null || (!params.containsKey("connect_timeout")
            && !params.containsKey("dns_timeout"))) {
            // getCallback captures the current flag object, so a later speak replacing the field
            // does not change which flag this run checks.
            OkHttpUtils.getInstance().postWithJson(url, json, headers, getCallback(interrupted));
        } else {
            OkHttpUtils.getInstance().postWithJson(url, json, headers, getCallback(interrupted), params);
        }
    }

    /**
     * Transport failures and non-2xx replies become code 1 errors; successful bodies are parsed on
     * the callback thread, and the response is closed in finally once parsing ends or fails.
     */
    private Callback getCallback(AtomicBoolean runInterrupted) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOG.debug("speak_postWithJson_onFailure.");
                onError(1, e.getMessage(), runInterrupted);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LOG.debug("speak_postWithJson_onResponse.");
                try {
                    if (!response.isSuccessful()) {
                        onError(1, response.message(), runInterrupted);
                        return;
                    }
                    parseResponse(response.body().byteStream(), runInterrupted);
                } finally {
                    response.close();
                }
            }
        };
    }

    /**
     * 当前合成状态
     * @return 是否正在合成中，
     */
    @Override
    public boolean isSpeaking() {
        return speaking.get();
    }

    /**
     * 取消输出语音合成
     */
    @Override
    public void cancel() {
        // Clearing speaking here lets a new speak start at once even though the cancelled reply
        // may still be read in the background.
        LOG.debug("speak is cancel");
        interrupted.set(true);
        speaking.set(false);
    }

    /**
     * 删除该设备的历史文本语音合成数据
     * @param deviceId device_id
     * @param listener 删除监听回调
     */
    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> listener) {
        LOG.debug("tts data delete");
        if (listener == null) {
            LOG.error("EventListener<ExecuteResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + SPEECH_SYNTHESIZE_DELETE_URL;
        // A null device id keeps whatever id the endpoint already carries; a non-null one is
        // written into the endpoint before it is serialized.
        if (deviceId != null) {
            if (this.endpoint == null) {
                LOG.error("endpoint is null");
                listener.onError(2, String.format(Locale.ROOT, ERROR_CODE_FORMAT, 2, "endpoint is null"));
                return;
            }
            this.endpoint.getDevice().getBase().setDeviceId(deviceId);
        }
        // The delete request carries only the endpoint; its reply is mapped to ExecuteResult by
        // CallbackAdapter.
        SpeechSynthesizeDeleteRequest speechSynthesizeDeleteRequest = new SpeechSynthesizeDeleteRequest();
        speechSynthesizeDeleteRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(speechSynthesizeDeleteRequest);
        okHttpUtils.postWithJson(url, json, headers, new CallbackAdapter(listener, ExecuteResult.class));
    }

    private boolean isInterrupted(AtomicBoolean runInterrupted) {
        return runInterrupted.get();
    }

    private void parseResponse(InputStream inputStream, AtomicBoolean runInterrupted) {
        byte[] boundaryArray;
        try {
            boundaryArray = BOUNDARY.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            onError(4, e.getMessage(), runInterrupted);
            return;
        }
        // MultipartStream splits the body at the boundary bytes; the null progress notifier means
        // no progress is reported.
        MultipartStream multipartStream = new MultipartStream(inputStream, boundaryArray, DEFAULT_BYTE_SIZE, null);
        parseMultipartStream(multipartStream, runInterrupted);
    }

    private void parseMultipartStream(MultipartStream multipartStream, AtomicBoolean runInterrupted) {
        // One result object is reused for every audio part, with only its audio replaced, so a
        // listener that keeps it past onEvent must copy the audio first.
        SpeechSynthesizerResult speechSynthesizerResult = new SpeechSynthesizerResult();
        if (speechSynthesizerRequest != null) {
            speechSynthesizerResult.setId(speechSynthesizerRequest.getId());
        }
        try {
            // The first part's headers are read and discarded; its body must be the JSON status.
            String header = multipartStream.readHeaders();
            ExecuteResult result = parseResult(multipartStream);
            if (result == null) {
                // Gson returns null when the body is empty, which ends the run with code 2.
                onError("parse json error : result is null", runInterrupted);
                return;
            }
            // Any code but "0" ends the run; e.g. code "5" with message "m" reaches the listener
            // as code 2 with "error code: 2 , error code: 5 , m", because onError formats the text
            // again.
            if (!"0".equals(result.getCode())) {
                onError(2,
                    String.format(Locale.ROOT, ERROR_CODE_FORMAT, result.getCode(), result.getMessage()),
                    runInterrupted);
                return;
            } else {
                speechSynthesizerResult.setCode(result.getCode());
                speechSynthesizerResult.setMessage(result.getMessage());
            }
            // skipPreamble moves past the next boundary and returns false when no further part
            // follows, in which case no audio events are sent and only the end event fires.
            boolean nextPart = multipartStream.skipPreamble();
            while (nextPart) {
                header = multipartStream.readHeaders();
                if (header == null || header.isEmpty()) {
                    onError("parse multipartStream error : header is null", runInterrupted);
                    return;
                }
                // Each audio part is sent as soon as it is read, so the listener gets the audio in
                // chunks in stream order; readBoundary then says whether another part follows.
                if (header.contains(APPLICATION_AUDIO)) {
                    speechSynthesizerResult.setAudio(parseVoice(multipartStream));
                    onEvent(speechSynthesizerResult, runInterrupted);
                    nextPart = multipartStream.readBoundary();
                } else {
                    onError(String.format(Locale.ROOT, "unknown header: %s", header), runInterrupted);
                    return;
                }
            }
        } catch (IOException e) {
            // Stream and read errors map to code 1, malformed JSON in the status part to code 4.
            onError(1, e.getMessage(), runInterrupted);
        } catch (JsonSyntaxException e) {
            onError(4, e.getMessage(), runInterrupted);
        } finally {
            // Once the JSON part reported "0", onEnd runs even when a later part failed, so the
            // listener can get onError followed by the code "1" end event. A cancelled run leaves
            // the speaking flag to cancel and to the request that may have started since.
            if ("0".equals(speechSynthesizerResult.getCode())) {
                onEnd(runInterrupted);
            } else if (!isInterrupted(runInterrupted)) {
                speaking.set(false);
            }
        }
    }

    private ExecuteResult parseResult(MultipartStream multipartStream) throws IOException, JsonSyntaxException {
        ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
        multipartStream.readBodyData(resultStream);
        String resultString = resultStream.toString();
        // JsonSyntaxException from here propagates to parseMultipartStream, which reports it as
        // code 4.
        ExecuteResult result = new Gson().fromJson(resultString, ExecuteResult.class);
        resultStream.flush();
        resultStream.close();
        return result;
    }

    private byte[] parseVoice(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream voiceStream = new ByteArrayOutputStream();
        multipartStream.readBodyData(voiceStream);
        byte[] voice = voiceStream.toByteArray();
        voiceStream.flush();
        voiceStream.close();
        return voice;
    }

    private void onError(String errorMsg, AtomicBoolean runInterrupted) {
        // The message is formatted once by onError(int, String, AtomicBoolean), e.g. "unknown
        // header: x" reaches the listener as "error code: 2 , unknown header: x".
        onError(2, errorMsg, runInterrupted);
    }

    /**
     * Cancelled runs return after logging without touching speaking or the listener; others clear
     * speaking first, so the listener may call speak again from inside onError.
     */
    private void onError(int errorCode, String errorMsg, AtomicBoolean runInterrupted) {
        LOG.error(errorMsg);
        EventListener<SpeechSynthesizerResult> listener = getListener();
        if (isInterrupted(runInterrupted)) {
            LOG.info("is interrupted");
            return;
        }
        // Cleared after the interrupted check: cancel already released the flag of a cancelled
        // run, and a later request may hold it now.
        speaking.set(false);
        if (listener != null) {
            listener.onError(errorCode, String.format(Locale.ROOT, ERROR_CODE_FORMAT, errorCode, errorMsg));
        }
    }

    /**
     * Unlike onError, this never clears speaking; the run stays active until onEnd or an error.
     */
    private void onEvent(SpeechSynthesizerResult speechSynthesizerResult, AtomicBoolean runInterrupted) {
        EventListener<SpeechSynthesizerResult> listener = getListener();
        if (isInterrupted(runInterrupted)) {
            LOG.info("is interrupted");
            return;
        }
        if (listener != null) {
            if ("0".equals(speechSynthesizerResult.getCode())) {
                listener.onEvent(speechSynthesizerResult);
            } else {
                listener.onError(2,
                    String.format(Locale.ROOT, ERROR_CODE_FORMAT,
                        speechSynthesizerResult.getCode(), speechSynthesizerResult.getMessage()));
            }
        }
    }

    /**
     * speaking is cleared before the end event, so the listener can start a new speak from inside
     * onEvent for the code "1" result.
     */
    private void onEnd(AtomicBoolean runInterrupted) {
        if (!isInterrupted(runInterrupted)) {
            speaking.set(false);
        }
        EventListener<SpeechSynthesizerResult> listener = getListener();
        if (listener != null && !isInterrupted(runInterrupted)) {
            // 结束标记：code 为 "1"，无音频
            SpeechSynthesizerResult speechSynthesizerResult = new SpeechSynthesizerResult();
            speechSynthesizerResult.setCode("1");
            speechSynthesizerResult.setAudio(null);
            listener.onEvent(speechSynthesizerResult);
        }
    }

    /**
     * Returns null both when speak has never stored a listener and when the stored one was
     * collected; every caller skips the callback then.
     */
    private EventListener<SpeechSynthesizerResult> getListener() {
        if (weakListener == null) {
            LOG.error("weak listener is null");
            return null;
        }
        EventListener<SpeechSynthesizerResult> listener = weakListener.get();
        if (listener == null) {
            LOG.error("listener is null");
            return null;
        }
        return listener;
    }
}
