package com.hihonor.aipluginengine.voice.service.asr;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizer;
import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;
import com.hihonor.aipluginengine.voice.service.AiEngineService;
import com.hihonor.aipluginengine.voice.utils.LogUtil;

import java.util.Map;

/**
 * On-device speech recognition through the engine's ASR split: init binds the engine and reports onInited,
 * then the caller starts a recognition, writes PCM and gets the engine's events.
 */
public class SpeechRecognizerImpl {
    /**
     * Feature id of the engine's ASR split.
     */
    public static final int ASR_SERVICE_ID = 265216;

    private static final String TAG = "SpeechRecognizerImpl";

    private AiEngineService aiEngineService;

    private AiEngineService.ServiceCallback serviceCallback;

    private volatile ISpeechRecognizer recognizer;

    private SpeechRecognizerListener appListener;

    private Map<String, String> initParams;

    public SpeechRecognizerImpl(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        aiEngineService = new AiEngineService(context);
        serviceCallback = new AiEngineService.ServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // set first: the listener may start recognising from onInited, during init
                    recognizer = ISpeechRecognizer.Stub.asInterface(service);
                    recognizer.init(initParams, new ListenerAdapter(appListener));
                } catch (RemoteException | IllegalStateException | NullPointerException e) {
                    safeOnError(1003, "init error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                recognizer = null;
                safeOnError(1006, "service disconnected");
            }

            @Override
            public void onServiceError(int errorCode, String errorMessage) {
                safeOnError(errorCode, errorMessage);
            }
        };
    }

    /**
     * Binds the engine; the listener gets onInited once the engine is ready.
     *
     * @param params init parameters
     * @param listener receives the events
     */
    public void init(Map<String, String> params, SpeechRecognizerListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        if (aiEngineService == null) {
            listener.onError(1007, "init call dead object");
            return;
        }
        appListener = listener;
        initParams = params;
        aiEngineService.bindService(ASR_SERVICE_ID, serviceCallback);
    }

    public void startRecognize(Map<String, String> params) {
        ISpeechRecognizer remote = recognizer;
        if (remote == null) {
            safeOnError(1003, "startRecognize not service");
            return;
        }
        try {
            remote.startRecognize(params);
        } catch (RemoteException e) {
            safeOnError(1003, "startRecognize remote error");
        }
    }

    /**
     * Writes PCM; a length of 0 or less means the rest of the buffer from offset.
     *
     * @param data 16 kHz 16-bit mono PCM
     * @param offset start in data
     * @param length bytes to write
     */
    public void writeAudio(byte[] data, int offset, int length) {
        ISpeechRecognizer remote = recognizer;
        if (remote == null || data == null) {
            return;
        }
        int size = length <= 0 ? data.length - offset : length;
        try {
            remote.writeAudio(data, offset, size);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "writeAudio remote error");
        }
    }

    public void stopRecognize() {
        ISpeechRecognizer remote = recognizer;
        if (remote == null) {
            return;
        }
        try {
            remote.stopRecognize();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "stopRecognize remote error");
        }
    }

    public void cancelRecognize() {
        ISpeechRecognizer remote = recognizer;
        if (remote == null) {
            return;
        }
        try {
            remote.cancelRecognize();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "cancelRecognize remote error");
        }
    }

    public void destroy() {
        ISpeechRecognizer remote = recognizer;
        recognizer = null;
        if (remote != null) {
            try {
                remote.destroy();
            } catch (RemoteException e) {
                LogUtil.error(TAG, "destroy remote error");
            }
        }
        if (aiEngineService != null) {
            aiEngineService.unbindService();
            aiEngineService = null;
        }
        serviceCallback = null;
        appListener = null;
    }

    private void safeOnError(int code, String message) {
        SpeechRecognizerListener listener = appListener;
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    /**
     * Passes the engine's binder callbacks to the caller's listener.
     */
    private static final class ListenerAdapter extends ISpeechRecognizerListener.Stub {
        private final SpeechRecognizerListener listener;

        ListenerAdapter(SpeechRecognizerListener listener) {
            if (listener == null) {
                throw new NullPointerException();
            }
            this.listener = listener;
        }

        @Override
        public void onInited() {
            listener.onInited();
        }

        @Override
        public void onStart() {
            listener.onStart();
        }

        @Override
        public void onSpeechStart() {
            listener.onSpeechStart();
        }

        @Override
        public void onRmsChanged(SpeechRecognizerResult result) {
            listener.onRmsChanged(result);
        }

        @Override
        public void onPartialResult(SpeechRecognizerResult result) {
            listener.onPartialResult(result);
        }

        @Override
        public void onResult(SpeechRecognizerResult result) {
            listener.onResult(result);
        }

        @Override
        public void onSpeechEnd() {
            listener.onSpeechEnd();
        }

        @Override
        public void onError(int code, String errMsg) {
            listener.onError(code, errMsg);
        }
    }
}
