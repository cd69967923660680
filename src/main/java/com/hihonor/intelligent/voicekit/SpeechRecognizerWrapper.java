/*
 * Runs live speech recognition in one of two modes chosen by the auto_type option. In mode 0 the
 * caller pushes audio with write; in mode 1 the class captures 16 kHz mono 16-bit PCM from the
 * microphone on its own thread. start stores the request and listener and begins authentication.
 * onAuthSuccessed then creates and starts the recognizer and, in mode 1, starts capture unless
 * stop was already called. stop and close both end capture by clearing the recording flag and
 * joining the thread before releasing the AudioRecord; close also discards the recognizer. delete
 * authenticates separately with PKI and removes an item by id.
 */
package com.hihonor.intelligent.voicekit;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.hihonor.intelligent.asr.impl.SpeechRecognizerImpl;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizerWrapper extends RequestWrapper implements SpeechRecognizer {
    private static final String TAG = "SpeechRecognizerWrapper";
    private static final String X_TOKEN = "x-token";
    private static final String BEARER = "Bearer ";
    private SpeechRecognizerImpl speechRecognizerImpl;
    private VoiceKitConfig sdkConfig;
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer;
    private SpeechRecognizerRequest request;
    private EventListener<SpeechRecognizerResult> listener;
    /**
     * 0 means the caller writes audio, 1 means automatic microphone capture; any other value
     * allows neither write nor capture.
     */
    private int type;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int SAMPLE_RATE_HZ = 16000;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;

    private AudioRecord audioRecord;
    private int mBufferSizeInBytes;
    /**
     * Loop flag for the capture thread, cleared by stopRecording; volatile so the thread sees the
     * change.
     */
    private volatile boolean isRecording = false;
    /**
     * Set by stop so that an auth callback arriving afterwards does not start capture.
     */
    private volatile boolean stopped = false;
    private Thread recordingThread;

    private String id;

    public SpeechRecognizerWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR auth success");
        RequestParams params = new RequestParams();
        if (this.sdkConfig != null) {
            params.setEndpoint(this.sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            params.setEndpoint(new Endpoint());
        }
        params.setHeaders(headers);
        this.speechRecognizer = new SpeechRecognizerImpl(params);
        this.speechRecognizer.start(this.request, this.listener);
        // Capture starts only after the recognizer exists, since the capture thread writes to it
        // directly.
        if (this.type == 1 && !this.stopped) {
            this.autoWrite();
        }
    }

    @Override
    protected void onAuthFailed(final Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        this.listener.onError(3, e.getMessage());
    }

    @Override
    public void start(SpeechRecognizerRequest request, Bundle option,
        EventListener<SpeechRecognizerResult> listener) {
        LogUtil.info(TAG, "ASR start");
        if (request == null || listener == null || option == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            // throw null raises a NullPointerException; option is required here because the mode
            // is read from it.
            throw null;
        }
        this.request = request;
        this.listener = listener;
        this.type = option.getInt("auto_type", 0);
        // Cleared so that a new start may begin capture even after an earlier stop.
        this.stopped = false;
        this.authAsync();
    }

    @Override
    public void write(byte[] data) {
        // In capture mode the recorder supplies the audio, so outside writes are refused and only
        // logged.
        if (this.type != 0) {
            LogUtil.error(TAG, "current mode not allow the method to be executed :" + this.type);
            return;
        }
        if (this.speechRecognizer != null) {
            this.speechRecognizer.write(data);
        } else {
            if (this.listener == null) {
                LogUtil.error(TAG, "write error,listener is null");
                return;
            }
            // 2代表当前asr暂无法执行的异常
            this.listener.onError(2, "speech recognizer is null");
        }
    }

    public void autoWrite() {
        this.isRecording = true;
        // The buffer is the platform minimum for these settings, and the same size is used for
        // each read.
        this.mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        this.audioRecord =
            new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, this.mBufferSizeInBytes);
        this.audioRecord.startRecording();
        LogUtil.info(TAG, "start audio record");
        this.recordingThread = new Thread(() -> {
            byte[] buffer = new byte[mBufferSizeInBytes];
            // Keeps reading until isRecording is cleared; each read waits for audio from the
            // recorder.
            while (isRecording) {
                int bufferRead = audioRecord.read(buffer, 0, mBufferSizeInBytes);
                // Only the bytes actually read are sent; error codes and empty reads are skipped.
                if (bufferRead > 0) {
                    speechRecognizer.write(Arrays.copyOf(buffer, bufferRead));
                    LogUtil.debug(TAG, "write audio data->" + bufferRead);
                }
            }
        });
        this.recordingThread.start();
    }

    @Override
    public void stop() {
        // Setting stopped first keeps a pending auth success from starting capture after this
        // call.
        this.stopped = true;
        this.stopRecording();
        if (this.speechRecognizer != null) {
            this.speechRecognizer.stop();
        }
    }

    private void stopRecording() {
        // Clearing the flag before join lets the loop exit so join returns; the recorder is
        // stopped and released only after the thread has finished its last read.
        this.isRecording = false;
        if (this.audioRecord != null) {
            if (this.recordingThread != null) {
                try {
                    this.recordingThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt status, then goes on to stop and release the
                    // recorder.
                    Thread.currentThread().interrupt();
                }
            }
            this.audioRecord.stop();
            this.audioRecord.release();
            // Clearing both fields makes a second call do nothing.
            this.audioRecord = null;
            this.recordingThread = null;
        }
    }

    @Override
    public void close() {
        this.stopRecording();
        if (this.speechRecognizer != null) {
            this.speechRecognizer.close();
            // After close, isRunning returns false, and write in mode 0 reports error 2 until a
            // new start authenticates.
            this.speechRecognizer = null;
        }
    }

    @Override
    public boolean isRunning() {
        if (this.speechRecognizer == null) {
            return false;
        }
        return this.speechRecognizer.isRunning();
    }

    @Override
    public void delete(Bundle option, final EventListener<ExecuteResult> listener) {
        if (listener == null || option == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw null;
        }
        // The id is kept in a field and read inside the auth callback.
        this.id = option.getString("id", null);
        // Auth here is separate from the recognition session; on success a new recognizer instance
        // performs the delete, with the Bearer x-token header added.
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
            if (resp.getCode() != 0) {
                onAuthError(resp, listener);
                return;
            }
            Map<String, String> headers = resp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            RequestParams params = new RequestParams();
            params.setEndpoint(this.sdkConfig.getEndpoint());
            params.setHeaders(headers);
            this.speechRecognizerImpl = new SpeechRecognizerImpl(params);
            this.speechRecognizerImpl.delete(this.id, new EventListener<ExecuteResult>() {
                @Override
                public void onEvent(ExecuteResult ret) {
                    listener.onEvent(ret);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // Errors are logged, then passed to the caller unchanged.
                    LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, message));
                    listener.onError(errorCode, message);
                }
            });
        });
    }

    private void onAuthError(VoiceAccessAuthResp resp, EventListener eventListener) {
        // Uses code 3, the same code onAuthFailed uses, for a failed PKI auth.
        String message = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, message);
        eventListener.onError(3, message);
    }
}
