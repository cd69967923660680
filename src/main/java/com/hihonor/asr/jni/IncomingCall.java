/*
 * Connects a native speech-recognition engine to Java: recorded audio is fed into the engine, and
 * engine events become AsrEngineListener callbacks on a dedicated handler thread. initEngine
 * creates that thread and handler, and until it runs, events and record notifications are dropped.
 * Audio flows from a CodecSource through AsrEngineAudioSourceListener into native_writeAudio,
 * while events come back through postNativeEvent, queue on EventHandler and are dispatched by
 * dealAsrEngineEvent. mLock serializes the audio source and engine calls across caller threads,
 * audio callbacks and the handler thread, and mEngineCanceled holds back events after a cancel.
 */
package com.hihonor.asr.jni;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.asr.recognizer.AsrEngineListener;
import com.hihonor.asr.speech.AudioSource;
import com.hihonor.asr.speech.CodecSource;
import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomingCall {
    private static final String TAG = "IncomingCall";

    private String mSourceType = null;
    /**
     * Guards mSource and the engine calls made after setup, shared by the caller's thread, the
     * audio source callbacks and the handler thread.
     */
    private final Object mLock = new Object();
    private AudioSource mSource = null;
    private AudioSource.AudioSourceListener mSourceListener = null;

    private HandlerThread mEngineThread;
    private EventHandler mEventHandler = null;

    /**
     * Read by EventHandler: while it is 0, each queued event is logged and discarded.
     */
    private long mNativeContext = 0; // accessed by native methods

    private AsrEngineListener mAsrEngineListener = null;
    /**
     * Set by cancelRecognize before it takes mLock and cleared by startRecognize; while set, the
     * handler delivers only init-complete and lexicon-updated events.
     */
    private AtomicBoolean mEngineCanceled = new AtomicBoolean(false);

    //事件定义，必须跟Jni层里的一致
    private static final int ENGINE_EVENT_NOP = 0;
    private static final int ENGINE_EVENT_INIT_COMPLETE = 1;
    /**
     * cancelRecognize loops over RECORD_STARTED to ERROR as the contiguous range 2 to 11, so any
     * event numbered inside that range is purged on cancel.
     */
    private static final int ENGINE_EVENT_RECORD_STARTED = 2;
    private static final int ENGINE_EVENT_SPEECH_STARTED = 3;
    private static final int ENGINE_EVENT_RMS_CHANGED = 4;
    private static final int ENGINE_EVENT_PARTIAL_RESULT_UPDATED = 5;
    private static final int ENGINE_EVENT_SPEECH_STOPPED = 6;
    private static final int ENGINE_EVENT_RECORD_STOPPED = 7;
    private static final int ENGINE_EVENT_LEXICON_UPDATED = 8;
    private static final int ENGINE_EVENT_FINAL_RESULT = 9;
    private static final int ENGINE_EVENT_RECOGNIZE_COMPLETE = 10;
    private static final int ENGINE_EVENT_ERROR = 11;


    private class AsrEngineAudioSourceListener implements AudioSource.AudioSourceListener {
        @Override
        public void onError(int err) {
            MvLog.error(TAG, "audio source error: " + err);
            // Source codes map to listener codes: -5, -3 and -2 become 10100, 10102 and 10101, -4
            // becomes 0 so the listener is not told, and any other code reports 10001. Recording
            // is stopped in every case.
            int asrErrCode = 0;
            switch (err) {
                case -5:
                    asrErrCode = 10100;
                    break;
                case -4:
                    break;
                case -3:
                    asrErrCode = 10102;
                    break;
                case -2:
                    asrErrCode = 10101;
                    break;
                default:
                    MvLog.warn(TAG, "unknown AudioSourceError");
                    asrErrCode = 10001;
            }
            if (asrErrCode != 0 && mAsrEngineListener != null) {
                mAsrEngineListener.onError(asrErrCode);
            }

            // stopAudio nulls mSource and posts RECORD_STOPPED, so the listener gets onRecordStop
            // after the error.
            synchronized (mLock) {
                stopAudio();
            }
        }

        @Override
        public void onBuffer(byte[] buffer) {
            MvLog.info(TAG, "onBuffer.");

            //将音频数据抛给engine，并将数据通过接口回调返回。
            synchronized (mLock) {
                native_writeAudio(buffer, 0, buffer.length);
            }

            // The listener gets the same array once native_writeAudio has returned, outside the
            // lock so a slow listener does not hold up engine calls.
            if (mAsrEngineListener != null) {
                mAsrEngineListener.onBuffer(buffer);
            }
        }
    }

    //接口映射类
    private class EventHandler extends Handler {
        private IncomingCall mAsrEngine;

        EventHandler(IncomingCall asrEngine, Looper looper) {
            super(looper);
            mAsrEngine = asrEngine;
        }

        @Override
        public void handleMessage(Message msg) {
            // Checks run in order: no native context, then no listener, then the cancel filter;
            // the first one that fails drops the message.
            if (mAsrEngine.mNativeContext == 0) {
                MvLog.warn(TAG, "native is null, skip unhandled event");
                return;
            }

            if (mAsrEngine.mAsrEngineListener == null) {
                MvLog.warn(TAG, "asrlistener null");
                return;
            }

            // Init-complete and lexicon-updated pass even after a cancel, matching the messages
            // cancelRecognize leaves queued.
            if (!mEngineCanceled.get()
                    || msg.what == ENGINE_EVENT_LEXICON_UPDATED
                    || msg.what == ENGINE_EVENT_INIT_COMPLETE) {
                IncomingCall.this.dealAsrEngineEvent(mAsrEngine, msg);
            } else {
                MvLog.warn(TAG, "cancel recognize, do not callback any event");
            }
        }
    }


    /**
     * Defaults the audio source to recorder and hands native_setup a WeakReference to this object,
     * the form postNativeEvent accepts back.
     */
    public IncomingCall() {
        mSourceType = "recorder";
        native_setup(new WeakReference<IncomingCall>(this), null, false);
    }

    /**
     * 加载so
     */
    private static void loadJniSo() {
        MvLog.info(TAG, "start to load jni for word eva");
        // A failed load skips the libraries after it and is only logged. A native method whose
        // library did not load then throws UnsatisfiedLinkError, unless an engine registered in
        // META-INF/services (see LocalRecognizer) implements it.
        try {
            System.loadLibrary("cmds_asr2_app_honor");
            System.loadLibrary("cmds_engine_app_honor");
            System.loadLibrary("cmds_engine_jni");
        } catch (java.lang.Error error) {
            MvLog.info(TAG, "load 64 from system fail for word eva" + error.getMessage());
        }

        MvLog.info(TAG, "end to load jni for word eva");
    }

    //so库初始化
    static {
        // Runs once when the class loads; if native_init has no implementation, the
        // UnsatisfiedLinkError is only logged, so the class still loads.
        loadJniSo();

        try {
            native_init();
        } catch (UnsatisfiedLinkError error) {
            MvLog.warn(TAG, "no native engine: " + error.getMessage());
        }
    }

    //引擎初始化
    public void initEngine(AsrEngineListener listener, String initParams) {
        MvLog.debug(TAG, "initEngine");
        synchronized (mLock) {
            //引擎线程初始化及启动
            mEngineThread = new HandlerThread(TAG);
            mEngineThread.start();
            // getLooper blocks until the started thread has its looper and returns null only if
            // the thread has died; then no handler exists and every engine event is dropped.
            Looper looper = mEngineThread.getLooper();
            if (looper != null) {
                mEventHandler = new EventHandler(this, looper);
            }
            // The listener is set before native_initEngine, so an init-complete event already has
            // a listener to reach.
            mAsrEngineListener = listener;

            MvLog.info(TAG, "initParams: " + initParams);
            //引擎参数设置及引擎初始化
            native_initEngine(initParams);
        }
    }

    //参数设置，关设置非引擎相关参数
    public void setParameter(String params) {
        MvLog.debug(TAG, "setParameter");

        synchronized (mLock) {
            try {
                // Malformed JSON returns before native_setParameter, so the engine sees none of
                // it; a valid string goes to the engine whole, audio_source_type included.
                JSONObject object = new JSONObject(params);
                if (object.has("audio_source_type")) {
                    mSourceType = object.getString("audio_source_type");
                    MvLog.debug(TAG, "audio source type: " + mSourceType);
                }
            } catch (JSONException e) {
                MvLog.warn(TAG, "JSONException: ");
                return;
            }

            native_setParameter(params);
        }
    }

    //打开录音
    private void startAudio() {
        MvLog.debug(TAG, "startAudio");

        // 创建指定类型录音源
        if (mSource == null) {
            if ("recorder".equals(mSourceType)) {
                MvLog.debug(TAG, "create recorder");
                mSourceListener = new AsrEngineAudioSourceListener();
                mSource = new CodecSource();
                mSource.setListener(mSourceListener);
            } else {
                MvLog.warn(TAG, "create audio source fail, unknown source: " + mSourceType);
            }
        }

        // 启动录音
        if (mSource != null && mSource.start() == 0) {
            if (mEventHandler != null) {
                Message msg =
                        mEventHandler.obtainMessage(ENGINE_EVENT_RECORD_STARTED, 0, 0, null);
                mEventHandler.sendMessage(msg);
            }
        }
    }

    //关闭录音
    private void stopAudio() {
        MvLog.debug(TAG, "stopAudio");

        // Does nothing when no source is active, so calling it twice posts RECORD_STOPPED once.
        if (mSource != null) {
            mSource.stop();
            mSource = null;
            if (mEventHandler != null) {
                Message msg =
                        mEventHandler.obtainMessage(ENGINE_EVENT_RECORD_STOPPED, 0, 0, null);
                mEventHandler.sendMessage(msg);
            }
        }
    }

    public void startRecognize(String params) {
        MvLog.debug(TAG, "startRecognize");
        mEngineCanceled.set(false);
        synchronized (mLock) {
            startAudio();

            MvLog.info(TAG, "native_startRecognize");
            native_startRecognize(params);
        }
    }

    public void stopRecognize() {
        MvLog.debug(TAG, "stopRecognize");
        synchronized (mLock) {
            stopAudio();
            native_stopRecognize();
        }
    }

    public void cancelRecognize() {
        MvLog.debug(TAG, "cancelRecognize");
        // Setting the flag before waiting for mLock makes the handler drop events at once,
        // including ones already queued.
        mEngineCanceled.set(true);
        synchronized (mLock) {
            stopAudio();
            native_cancelRecognize();
            // 移除除onInit和onLexiconUpdated外的其他事件消息
            for (int msg = ENGINE_EVENT_RECORD_STARTED;
                 msg <= ENGINE_EVENT_ERROR;
                 msg++) {
                if (msg != ENGINE_EVENT_LEXICON_UPDATED && mEventHandler != null) {
                    mEventHandler.removeMessages(msg);
                }
            }
        }
    }

    public void destroyEngine() {
        MvLog.debug(TAG, "destroyEngine");

        synchronized (mLock) {
            // Stops audio and cancels any running recognition before destroying the engine, then
            // lets the handler thread finish messages already due before it quits.
            stopAudio();
            native_cancelRecognize();
            native_destroyEngine();
            mEngineThread.quitSafely();
        }
    }

    // 音频写入接口
    public native void native_writeAudio(byte[] buffer, int offset, int length);

    //回调函数
    private static void postNativeEvent(Object incomingCallRef, int eventType,
                                        int arg1, int arg2, Object obj) {
        // Runs on whatever thread calls it; anything but a WeakReference to a live IncomingCall is
        // ignored, and the event fields are re-posted unchanged to that instance's handler, so
        // callbacks run on the engine thread. Before initEngine there is no handler and the event
        // is lost.
        IncomingCall call = null;
        WeakReference<IncomingCall> weakRef = (incomingCallRef instanceof WeakReference) ?
                (WeakReference<IncomingCall>) incomingCallRef : null;
        if (weakRef == null) {
            return;
        }

        call = (weakRef.get() instanceof IncomingCall) ? weakRef.get() : null;
        if (call == null) {
            return;
        }

        if (call.mEventHandler != null) {
            MvLog.debug(TAG, "post event: " + eventType);
            Message msg = call.mEventHandler.obtainMessage(eventType, arg1, arg2, obj);
            call.mEventHandler.sendMessage(msg);
        }
    }

    private void dealAsrEngineEvent(IncomingCall call, Message msg) {
        MvLog.info(TAG, "dealAsrEngineEvent:" + msg.what);
        // Each event maps to one listener method; handleMessage has already rejected a null
        // listener.
        switch (msg.what) {
            case ENGINE_EVENT_NOP: // do nothing
                break;

            case ENGINE_EVENT_ERROR:
                MvLog.debug(TAG, "onError: " + msg.arg1);
                call.mAsrEngineListener.onError(msg.arg1);
                break;

            case ENGINE_EVENT_FINAL_RESULT:
                MvLog.debug(TAG, "onResult: " + msg.obj);
                // Results reach the listener only when obj is a String; other objects are dropped.
                if (msg.obj instanceof String) {
                    call.mAsrEngineListener.onResult((String) msg.obj);
                }
                break;

            case ENGINE_EVENT_INIT_COMPLETE:
                MvLog.debug(TAG, "onInit(): isSuccess "
                        + msg.arg1 + ", errCode " + msg.arg2);
                // arg1 is a success flag, where non-zero means success, and arg2 is the error
                // code.
                call.mAsrEngineListener.onInit(msg.arg1 != 0, msg.arg2);
                break;

            case ENGINE_EVENT_LEXICON_UPDATED:
                MvLog.debug(TAG, "onLexiconUpdated: isSuccess "
                        + msg.arg1 + ", errCode " + msg.arg2);
                call.mAsrEngineListener.onLexiconUpdated(msg.arg1 != 0, msg.arg2);
                break;

            case ENGINE_EVENT_PARTIAL_RESULT_UPDATED:
                if (msg.obj instanceof String) {
                    call.mAsrEngineListener.onPartialResult((String) msg.obj);
                }
                break;

            case ENGINE_EVENT_RECOGNIZE_COMPLETE:
                // stopAudio posts RECORD_STOPPED to this same handler, so onRecordStop arrives
                // after onRecognizeComplete.
                synchronized (mLock) {
                    call.stopAudio();
                }
                call.mAsrEngineListener.onRecognizeComplete();
                break;

            case ENGINE_EVENT_RECORD_STARTED:
                call.mAsrEngineListener.onRecordStart();
                break;

            case ENGINE_EVENT_RECORD_STOPPED:
                call.mAsrEngineListener.onRecordStop();
                break;

            case ENGINE_EVENT_RMS_CHANGED:
                call.mAsrEngineListener.onRMSChanged(msg.arg1);
                break;

            case ENGINE_EVENT_SPEECH_STARTED:
                call.mAsrEngineListener.onSpeechStart();
                break;

            case ENGINE_EVENT_SPEECH_STOPPED:
                call.mAsrEngineListener.onSpeechStop();
                break;

            default:
                break;
        }
    }

    //jni函数
    public native void native_setup(Object mediaRecorder_this, String opPath, boolean set32bit);

    public native void native_initEngine(String initParams);

    public native void native_setParameter(String parameters);

    public native void native_startRecognize(String params);

    public native void native_stopRecognize();

    public native void native_cancelRecognize();

    public native void native_destroyEngine();

    public native static void native_init();

    public native void native_unloadModel();
}
