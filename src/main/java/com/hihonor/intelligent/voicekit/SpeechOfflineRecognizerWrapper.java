/*
 * Runs offline transcription of a recorded audio file and later fetches its long-form result.
 * start measures the audio length, stores the request and task listener, and begins
 * authentication. onAuthSuccessed then builds and starts the recognizer. write's background thread
 * waits for that recognizer, then streams the file in 8000-byte chunks and sends progress events
 * in steps of ten percent. getLongAftResult authenticates separately with PKI and queries the
 * result for a conversation id. That result comes back through this object's own onEvent and
 * onError, which pass it to the caller and send a usage report. The recognizer field, the
 * authFailed flag and sendStreamStartTime are shared by the auth callback, the upload thread and
 * the result callbacks, so start must come before write for any audio to be sent.
 */
package com.hihonor.intelligent.voicekit;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.intelligent.asr.impl.SpeechOfflineRecognizerImpl;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineCommonResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.util.AudioUtil;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.FileUtils;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.ReportUtil;
import com.hihonor.intelligent.util.report.OperationReportAbility;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class SpeechOfflineRecognizerWrapper extends RequestWrapper
        implements SpeechOfflineRecognizer, EventListener<SpeechOfflineRecognizerResult> {
    private static final String TAG = "SpeechOfflineRecognizerWrapper";
    private static final String X_TOKEN = "x-token";
    private static final String BEARER = "Bearer ";
    private static final String UPLOAD_STREAM_END = "20001";
    private static final String UPLOAD_STREAM_DURATION = "20002";
    private static final String UPLOAD_STREAM_ERROR = "20005";
    private static final String SPEECH_CAN_NOT_RECOGNIZE = "20000";
    /**
     * Marker codes that onError looks for inside the error message text; they are matched with
     * contains, not compared with the numeric code.
     */
    private static final String OFFLINE_ASR_RESULT = "101106104102";
    private static final String OFFLINE_RESULT_TRY_LATER = "101106104104";
    private static final String OFFLINE_ASR_RESULT_CONTENT_NONE = "20003";
    private static final String OFFLINE_ASR_RESULT_CONTENT_TRY_LATER = "20004";
    /**
     * Chunk size in bytes for each read of the audio file and each write to the recognizer.
     */
    private static final int DEFAULT_UPLOAD = 8000;
    private static final int DEFAULT_FINAL = -1;
    private static final int FIVE = 5;
    private static final int TEN = 10;
    private static final int HUNDRED = 100;
    /**
     * Milliseconds slept before each chunk and between checks while waiting for authentication, so
     * the file is paced rather than sent at read speed.
     */
    private static final int DEFAULT_SLEEP_TIME = 2;

    private VoiceKitConfig sdkConfig;
    /**
     * Written by the auth callback and read by the upload thread, hence volatile; null means
     * authentication has not finished or has failed.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer speechRecognizer;
    private SpeechOfflineRecognizerImpl speechOfflineRecognizerImpl;
    private SpeechOfflineRecognizerReq request;
    private EventListener<SpeechOfflineRecognizerTaskResult> listener;
    private EventListener<SpeechOfflineRecognizerResult> resultEventListener;
    private long sendStreamStartTime;
    /**
     * Lets the upload thread stop waiting for a recognizer once authentication has failed; start
     * clears it for each new session.
     */
    private volatile boolean authFailed;

    public SpeechOfflineRecognizerWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "offline ASR auth success");
        RequestParams params = new RequestParams();
        params.setEndpoint(this.sdkConfig.getEndpoint());
        params.setHeaders(headers);
        com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer recognizer =
                new SpeechOfflineRecognizerImpl(params);
        // The recognizer is started before it is published to the volatile field, so the upload
        // thread never writes to one that has not been started.
        recognizer.start(this.request, this.listener);
        this.speechRecognizer = recognizer;
        // Start time that onEvent and onError subtract from the current time; it stays zero if
        // auth never succeeded.
        this.sendStreamStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onAuthFailed(final Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        // Set before notifying, so the waiting upload thread stops even when there is no listener
        // to tell.
        this.authFailed = true;
        EventListener<SpeechOfflineRecognizerTaskResult> authListener = this.listener;
        if (authListener == null) {
            LogUtil.error(TAG, "onAuthFailed,listener is null");
            return;
        }
        // 3代表认证信息获取失败
        authListener.onError(3, e.getMessage());
    }

    @Override
    public void start(SpeechOfflineRecognizerReq request, Bundle option,
        EventListener<SpeechOfflineRecognizerTaskResult> listener) {
        LogUtil.info(TAG, "offline ASR start");
        if (request == null || listener == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            // throw null raises a NullPointerException, so invalid arguments fail the call itself
            // instead of reaching a listener.
            throw null;
        }
        if (request.getAudioUri() == null) {
            LogUtil.error(TAG, "audio illegal");
            throw null;
        }
        // The audio length is measured from the file behind the URI and written into the request's
        // audio format before the request is handed to the recognizer at auth time.
        int duration = AudioUtil.getDuration(FileUtils.getUriPath(request.getAudioUri()));
        request.getAudioFormat().setAudioLength(duration);
        this.request = request;
        this.listener = listener;
        // Reset so a failure from an earlier session does not make the new upload skip every
        // chunk.
        this.authFailed = false;
        this.authAsync();
    }

    @Override
    public void write(Uri uri, EventListener<ExecuteResult> eventListener) {
        if (uri == null || eventListener == null) {
            Log.e(TAG, "uri is empty or eventListener is null");
            return;
        }
        Log.d(TAG, "offline ASR write bytes start");
        File file = FileUtils.uriToFile(uri);
        // A URI that cannot be resolved to a file ends the session at once with 20005 and stops
        // any running recognizer; nothing is uploaded.
        if (file == null) {
            Log.e(TAG, "file is empty");
            Optional.ofNullable(eventListener)
                    .ifPresent(value -> value.onError(Integer.parseInt(UPLOAD_STREAM_ERROR), "file is empty"));
            this.stop();
        } else {
            doSendBytes(file, eventListener);
        }
    }

    /**
     * 更新上传进度
     *
     * @param length        文件总长度
     * @param uploadCount   当前已上传文件长度
     * @param eventListener 上传进度结果回调
     * @param percent       上一次上报的percent值
     * @return 最后返回更新的 可整除十的percent值
     */
    public int updateProgress(long length, int uploadCount, EventListener<ExecuteResult> eventListener, int percent) {
        // 读取当前的字节数，计算百分比
        int percentCache = (int) (((double) uploadCount / length) * HUNDRED);
        // Rounds to the nearest ten. For 37000 of 100000 bytes the raw value is 37; (37 + 5) / 10
        // is 4 by integer division, giving 40. At 34000 bytes it is 39 / 10 = 3, giving 30. The
        // last chunk gives 100, and the clamp keeps it there.
        percentCache = Math.round((percentCache + FIVE) / TEN) * TEN;
        if (percentCache > HUNDRED) {
            percentCache = HUNDRED;
        }
        // 当百分比是十的倍数，上一次的百分比的值小于当前百分比 才去上报
        if (percentCache % TEN != 0 || percentCache <= percent) {
            // Only a value above the previous report sends a 20002 event, so later chunks in the
            // same ten-percent band send nothing; the caller must feed the returned value back as
            // percent.
            return percentCache;
        }
        SpeechOfflineCommonResult speechOfflineCommonResult = new SpeechOfflineCommonResult();
        speechOfflineCommonResult.setCode(UPLOAD_STREAM_DURATION);
        speechOfflineCommonResult.setMessage("Success");
        speechOfflineCommonResult.setData(String.valueOf(percentCache));
        LogUtil.debug(TAG, "upload percent: " + percentCache);
        eventListener.onEvent(speechOfflineCommonResult);
        return percentCache;
    }

    /**
     * Reads and uploads the file on a new thread so write returns at once; outcomes arrive only
     * through eventListener and the start() listener.
     */
    private void doSendBytes(File file, EventListener<ExecuteResult> eventListener) {
        long startTime = System.currentTimeMillis();
        // One buffer is reused for every chunk; it is allocated outside the thread, but only that
        // thread uses it.
        final byte[] bytes = new byte[DEFAULT_UPLOAD];
        long length = file.length();
        new Thread(() -> {
            try (InputStream inputStream = new FileInputStream(file)) {
                int uploadCount = 0;
                int percent = 0;
                int numRead;
                // 通过输入流读取文件数据
                while ((numRead = inputStream.read(bytes)) != DEFAULT_FINAL) {
                    sleep();
                    uploadCount += numRead;
                    // Each chunk waits until auth has created the recognizer. If auth failed, the
                    // chunk reports 20000 to the start() listener and is skipped without being sent.
                    while (this.speechRecognizer == null && !this.authFailed) {
                        if (this.listener == null) {
                            LogUtil.error(TAG, "write error,listener is null");
                            return;
                        }
                        sleep();
                    }
                    if (this.speechRecognizer == null) {
                        if (this.listener == null) {
                            LogUtil.error(TAG, "write error,listener is null");
                            return;
                        }
                        this.listener.onError(Integer.parseInt(SPEECH_CAN_NOT_RECOGNIZE), "speech recognizer is null");
                        continue;
                    }
                    // A recognizer that is no longer running ends the upload with 20005, without
                    // calling stop and without the 20001 end event.
                    if (this.isRunning()) {
                        percent = updateProgress(length, uploadCount, eventListener, percent);
                        // A short final read is copied to its exact length so the recognizer never
                        // gets leftover bytes from the previous chunk; full chunks pass the shared
                        // buffer itself.
                        this.speechRecognizer.write(numRead == bytes.length ? bytes : Arrays.copyOf(bytes, numRead));
                    } else {
                        eventListener.onError(Integer.parseInt(UPLOAD_STREAM_ERROR), "socket close");
                        return;
                    }
                }
            } catch (IOException ex) {
                // A read failure reports 20005 and stops the recognizer, and the 20001 end event
                // is not sent.
                Log.d(TAG, "error fileToBytes : " + ex.getMessage());
                Optional.ofNullable(eventListener)
                        .ifPresent(value -> value.onError(Integer.parseInt(UPLOAD_STREAM_ERROR), "upload stream error"));
                this.stop();
                return;
            }
            // The recognizer is stopped after the last chunk and before the caller gets 20001. If
            // auth failed, every chunk was skipped with 20000, stop finds no recognizer, and 20001
            // is still sent.
            this.stop();
            Log.d(TAG, String.format(Locale.ROOT, "send bytes cost time : %s ms",
                    (System.currentTimeMillis() - startTime)));
            ExecuteResult eventResult = new ExecuteResult();
            eventResult.setCode(UPLOAD_STREAM_END);
            eventResult.setMessage("Success");
            if (eventListener == null) {
                Log.e(TAG, "write error : listener is null");
                return;
            }
            eventListener.onEvent(eventResult);
        }).start();
    }

    @Override
    public void getLongAftResult(Bundle option,
        EventListener<SpeechOfflineRecognizerResult> eventListener) {
        // Both arguments are required; the Bundle may omit conversationId, in which case null is
        // passed on.
        if (eventListener == null || option == null) {
            LogUtil.error(TAG, "getLongAftResult error,parameter illegal");
            throw null;
        }
        // Stored so that onEvent and onError, which are called back on this object, can reach the
        // caller.
        this.resultEventListener = eventListener;
        final String conversationId = option.getString("conversationId", null);
        // Uses its own PKI auth and its own recognizer instance, independent of the upload session
        // and its auth state.
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() != 0) {
                onAuthError(resp, eventListener);
                return;
            }
            Map<String, String> headers = resp.getRequestHeaders();
            // The access token is added as a Bearer x-token header on top of the headers that the
            // auth response supplies.
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            RequestParams params = new RequestParams();
            params.setEndpoint(sdkConfig.getEndpoint());
            params.setHeaders(headers);
            speechOfflineRecognizerImpl = new SpeechOfflineRecognizerImpl(params);
            // Passing this makes onEvent and onError below the receivers of the result.
            speechOfflineRecognizerImpl.getLongAftResult(conversationId, this);
        });
    }

    @Override
    public void onEvent(SpeechOfflineRecognizerResult t) {
        if (this.resultEventListener == null) {
            LogUtil.error(TAG, "resultEventListener is null");
            return;
        }
        this.resultEventListener.onEvent(t);
        long stopTime = System.currentTimeMillis();
        long costTime = stopTime - this.sendStreamStartTime;
        // Only a result with code "0" sends a usage report; results with other codes are still
        // forwarded to the caller.
        if (t.getCode().equals("0")) {
            LogUtil.info(TAG, "start doAction, success");
            doOperation(t, costTime);
        }
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.info(TAG, "query failed, offline result error");
        SpeechOfflineRecognizerResult recognizerResult = new SpeechOfflineRecognizerResult();
        recognizerResult.setCode(String.valueOf(code));
        recognizerResult.setMessage(message);
        long stopTime = System.currentTimeMillis();
        long costTime = stopTime - this.sendStreamStartTime;
        // Errors whose message contains the OFFLINE_ASR_RESULT marker are not reported as usage;
        // all others, including try-later ones, are.
        if (!message.contains(OFFLINE_ASR_RESULT)) {
            doOperation(recognizerResult, costTime);
        }
        int recognizeResult = code;
        // The code sent to the caller is replaced based on the message. The OFFLINE_ASR_RESULT
        // marker maps to 20003 and the try-later marker to 20004; the try-later check comes
        // second, so it wins if both appear. Otherwise the original code is kept. For example,
        // code 500 with a message holding the try-later marker reaches the caller as 20004.
        if (message.contains(OFFLINE_ASR_RESULT)) {
            recognizeResult = Integer.parseInt(OFFLINE_ASR_RESULT_CONTENT_NONE);
        }
        if (message.contains(OFFLINE_RESULT_TRY_LATER)) {
            recognizeResult =Integer.parseInt(OFFLINE_ASR_RESULT_CONTENT_TRY_LATER);
        }
        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", code, message));
        // With no result listener registered, the error is only logged.
        if (this.resultEventListener != null) {
            this.resultEventListener.onError(recognizeResult, message);
        }
    }

    private void doOperation(SpeechOfflineRecognizerResult recognizerResult, long costTime) {
        VoiceKitContext.getInstance().getContext().getPackageName();
        // Builds a usage record with fixed values and counts of one, and sends it under a fixed
        // event id.
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("userType", ReportUtil.getUserType());
        reportMap.put("cityCode", ReportUtil.getCityCode(VoiceKitContext.getInstance().getContext(),
                "voicekit"));
        reportMap.put("solutionId", "F00014289");
        reportMap.put("solutionName", "语音转写服务");
        reportMap.put("abilityName", "voicekit");
        reportMap.put("statisticalDate", ReportUtil.getDate());
        reportMap.put("businessNum", 1);
        reportMap.put("cpNum", 1);
        reportMap.put("count", 1);
        int eventId = 991691097;
        OperationReportAbility.getInstance().reportEvent(eventId, reportMap);
    }

    /**
     * Reports a failed PKI auth to the given listener with code 3 and the response description;
     * with a null listener it is only logged.
     */
    private void onAuthError(VoiceAccessAuthResp resp, EventListener eventListener) {
        String message = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, message);
        if (eventListener == null) {
            return;
        }
        eventListener.onError(3, message);
    }

    /**
     * Interruption is logged and swallowed, so the caller carries on with the thread's interrupt
     * status cleared.
     */
    private void sleep() {
        try {
            Thread.sleep(DEFAULT_SLEEP_TIME);
        } catch (InterruptedException ex) {
            LogUtil.error(TAG, ex.getMessage());
        }
    }

    /**
     * Does nothing before authentication has produced a recognizer.
     */
    private void stop() {
        if (this.speechRecognizer != null) {
            this.speechRecognizer.stop();
        }
    }

    @Override
    public boolean isRunning() {
        if (this.speechRecognizer == null) {
            return false;
        }
        return this.speechRecognizer.isRunning();
    }
}
