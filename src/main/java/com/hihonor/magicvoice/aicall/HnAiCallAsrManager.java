package com.hihonor.magicvoice.aicall;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.aicall.floatwindow.FloatAiCallManager;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Recognition of the other party's speech during a call: the downlink channel of
 * HnAiCallRecorder goes to the cloud recognizer, and its partial and final texts go to the
 * in-call window through FloatAiCallManager. Error codes go to the registered result listener,
 * which decides on a retry.
 */
public class HnAiCallAsrManager implements HnAiCallRecorder.BufferListener {
    private static final String TAG = "HnAiCallAsrManager";

    private static final String FINAL = "final";

    private static final String CONNECT_SUCCESS = "Connect Success";

    private static final int SAMPLE_RATE_16K = 16000;

    private static final int BIT_RATE_16 = 16;

    private static volatile HnAiCallAsrManager sInstance;

    private final Context mContext;

    private SpeechRecognizer mSpeechRecognizer;

    private HnAiCallResultListener mResultListener;

    private HnAiCallAsrManager(Context context) {
        mContext = context;
    }

    public static HnAiCallAsrManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HnAiCallAsrManager.class) {
                if (sInstance == null) {
                    sInstance = new HnAiCallAsrManager(context);
                }
            }
        }
        return sInstance;
    }

    public void registerResultListener(HnAiCallResultListener listener) {
        mResultListener = listener;
    }

    /**
     * Creates the cloud recognizer.
     */
    public void init() {
        MvLog.info(TAG, "init");
        if (mSpeechRecognizer == null) {
            mSpeechRecognizer = VoiceKit.getInstance().createSpeechRecognizer(new Bundle());
        }
    }

    /**
     * Opens a recognition session and starts capturing the call audio into it.
     */
    public void startAsr() {
        MvLog.info(TAG, "startAsr");
        if (mSpeechRecognizer == null) {
            MvLog.error(TAG, "startAsr: not initialized");
            return;
        }
        if (!mSpeechRecognizer.isRunning()) {
            Bundle options = new Bundle();
            options.putInt(SpeechRecognizer.KEY_AUDIO_TYPE, SpeechRecognizer.VALUE_AUDIO_NONE);
            mSpeechRecognizer.start(getRequest(), options, new AsrEventListener());
        }
        HnAiCallRecorder recorder = HnAiCallRecorder.getInstance();
        recorder.registerBufferListener(this);
        if (!recorder.isRecording()) {
            recorder.start();
        }
    }

    /**
     * Stops the capture and closes the recognizer.
     */
    public void deInitAsr() {
        MvLog.info(TAG, "deInitAsr");
        HnAiCallRecorder recorder = HnAiCallRecorder.getInstance();
        recorder.unregisterBufferListener(this);
        recorder.stop();
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stop();
            mSpeechRecognizer.close();
            mSpeechRecognizer = null;
        }
    }

    @Override
    public void onBufferReceived(byte[] buf, int size, int type) {
        // The right channel of the call capture carries the other party (downlink).
        if (type != HnAiCallRecorder.ChannelType.CHANNEL_RIGHT || mSpeechRecognizer == null || buf == null) {
            return;
        }
        byte[] data = buf;
        if (size >= 0 && size < buf.length) {
            data = new byte[size];
            System.arraycopy(buf, 0, data, 0, size);
        }
        mSpeechRecognizer.write(data);
    }

    private SpeechRecognizerRequest getRequest() {
        SpeechRecognizerRequest.AudioFormatBean audioFormat = new SpeechRecognizerRequest.AudioFormatBean();
        audioFormat.setBitRate(BIT_RATE_16);
        audioFormat.setChannel(1);
        audioFormat.setCompress("raw");
        audioFormat.setSampleRate(SAMPLE_RATE_16K);
        audioFormat.setFormat("pcm");
        SpeechRecognizerRequest request = new SpeechRecognizerRequest();
        request.setAudioFormat(audioFormat);
        request.setLanguage("zh-CN");
        request.setAllowSaveData(false);
        request.setBusinessId("com.hihonor.magicvoice.caption");
        Endpoint endpoint = new Endpoint();
        endpoint.setCountryCode("CN");
        request.setEndpoint(endpoint);
        return request;
    }

    private class AsrEventListener implements EventListener<SpeechRecognizerResult> {
        @Override
        public void onEvent(SpeechRecognizerResult event) {
            if (event == null || CONNECT_SUCCESS.equals(event.getMessage())) {
                return;
            }
            String text = event.getText();
            if (text == null || text.isEmpty()) {
                return;
            }
            if (FINAL.equals(event.getResultType())) {
                FloatAiCallManager.getInstance().onResultResolved(text);
            } else {
                FloatAiCallManager.getInstance().onPartialResult(text);
            }
        }

        @Override
        public void onError(int code, String message) {
            MvLog.error(TAG, "asr error " + code + " " + message);
            if (mResultListener != null) {
                mResultListener.notifyErrorCodeAndRetry(code);
            }
        }
    }
}
