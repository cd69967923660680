/*
 * Connects a remote one-shot voice client to the speech SDK. The client gets the Binder from
 * getBinder and uses it to register a listener, push audio and stop. startRecognize builds a job
 * that plays a prompt sound on the thread pool and starts voice or text recognition. If the SDK is
 * not ready, the job waits in recognizeJob until an ON_INIT message, delivered through the message
 * processor that registerMsgProcessor registers, posts it. START_RECORD and STOP_RECORD messages
 * are forwarded to the client listener. destroy unregisters the processor and drops all pending
 * work and references.
 */
package com.hihonor.magicvoice.wakeup.oneshot;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.oneshot.OneShotInterface;
import com.hihonor.magicvoice.phoneaction.oneshot.OneShotListenerInterface;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;

class OneShotMode {
    private static final String TAG = "OneShotMode";

    /**
     * oneshot Binder实现
     */
    private OneShotImpl oneShotImpl;

    /**
     * 外部控制回调
     */
    private OneShotListenerInterface oneShotListener;

    /**
     * oneshot消息回调
     */
    private UiMsgProcessorInterface oneShotMsgProcessor;

    /**
     * Main-looper handler: every start job and stop request runs on the main thread, and clearing
     * it removes all pending posts at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds a start request only while the SDK is not ready; it is nulled once posted so onInit
     * cannot post it a second time.
     */
    private Runnable recognizeJob;
    /**
     * Only the text startRecognize sets this flag to true, and onRecognizeCancel uses it to decide
     * whether to run the stop path.
     */
    private boolean isVoiceRecognizing = false;

    private OneShotMode() {
    }

    /**
     * 构造Oneshot模式
     *
     * @return this OneShotMode
     */
    static OneShotMode create() {
        // init runs after construction because OneShotImpl needs a reference to the finished
        // instance.
        return new OneShotMode().init();
    }

    private OneShotMode init() {
        oneShotImpl = new OneShotImpl(this);
        oneShotMsgProcessor = new OneShotMsgProcessorImpl(new OneShotMsgProcessorImpl.OneShotMsgListener() {
            @Override
            public void onInit() {
                MvLog.info(TAG, "onInit");
                // Flushes a start request that was deferred while the SDK was not ready; with
                // nothing pending, init only logs.
                Optional.ofNullable(recognizeJob).ifPresent(job -> {
                    handler.post(job);
                    recognizeJob = null;
                });
            }

            @Override
            public void onStartAudio() {
                MvLog.info(TAG, "onStartAudio: " + oneShotListener);
                Optional.ofNullable(oneShotListener).ifPresent(listener -> {
                    try {
                        listener.onOneShotStart();
                    } catch (RemoteException e) {
                        MvLog.error(TAG, "RemoteException: onOneShotStart");
                    }
                });
            }

            @Override
            public void onStopAudio() {
                MvLog.info(TAG, "onStopAudio: " + oneShotListener);
                Optional.ofNullable(oneShotListener).ifPresent(listener -> {
                    try {
                        listener.onOneShotStop();
                    } catch (RemoteException e) {
                        MvLog.error(TAG, "RemoteException: onOneShotStop");
                    }
                });
                // Drops the listener after it is notified, so a later STOP_RECORD reaches no
                // client.
                oneShotListener = null;
                isVoiceRecognizing = false;
            }

            @Override
            public void onRecognizeCancel() {
                // A cancel notifies the client only during text recognition; voice recognition
                // never sets the flag, so a cancel then does nothing here.
                if (isVoiceRecognizing) {
                    onStopAudio();
                }
            }
        });
        return this;
    }

    /**
     * Until this is called, ON_INIT never arrives, so deferred start jobs are never run.
     */
    void registerMsgProcessor() {
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(oneShotMsgProcessor);
    }

    void destroy() {
        PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(oneShotMsgProcessor);
        oneShotMsgProcessor = null;
        // Discards both a queued start job and a pending SDK stop.
        handler.removeCallbacksAndMessages(null);
        recognizeJob = null;
        oneShotListener = null;
        oneShotImpl = null;
    }

    IBinder getBinder() {
        MvLog.debug(TAG, "get binder: " + oneShotImpl);
        // Returns null after destroy has cleared oneShotImpl.
        return Optional.ofNullable(oneShotImpl)
            .map(OneShotInterface.Stub::asBinder)
            .orElse(null);
    }

    void startRecognize(boolean isSelfRecording) {
        // The extras are captured when the job is built, not when it runs.
        Intent intent = DialogContextUtil.getClientContextPara(
            new Intent().putExtra("self_record", isSelfRecording));
        // Replaces any earlier deferred job, so only the latest request survives while the SDK is
        // not ready.
        recognizeJob = () -> {
            MvLog.info(TAG, "startRecognize, isSelfRecording is " + isSelfRecording);
            PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                if (SoundManager.getInstance().isNeedPlayNowSound()) {
                    SoundManager.getInstance().playDingNow();
                } else {
                    // With source 10007 active, playRespondNow gets 750; otherwise it gets 450.
                    int audioStopDelay = AudioManagerEx.isSourceActive(10007)
                        ? 750
                        : 450;
                    SoundManager.getInstance().playRespondNow(audioStopDelay);
                }
                // The SDK receives a fresh context intent without the self_record extra; only the
                // PLATFORM_UI message carries it.
                PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(new Intent()));
                VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                    new VaMessage(VaEvent.RECOGNIZE_VOICE, intent));
            }, "playDingNow");
        };
        // When the SDK is not ready, the job stays in recognizeJob until onInit runs it.
        if (PlatformAppMgr.SDK.isSdkReady()) {
            handler.post(recognizeJob);
            recognizeJob = null;
        }
    }

    void startRecognize(final String text) {
        Intent intent = DialogContextUtil.getClientContextPara(
            new Intent().putExtra("text", text));
        MvLog.info(TAG, "startRecognize: " + text);
        recognizeJob = () -> {
            PlatformAppMgr.Tools.THREAD_POOL.execute(() ->
                SoundManager.getInstance().playDingNow(), "playDingNow");
            PlatformAppMgr.SDK.recognizeText(intent);
        };
        if (PlatformAppMgr.SDK.isSdkReady()) {
            handler.post(recognizeJob);
            recognizeJob = null;
        }
        // The flag is set even when the job is only deferred, so a cancel before ON_INIT still
        // stops and notifies the client.
        isVoiceRecognizing = true;
    }

    private void writeAudio(final byte[] audioData) {
        // Audio goes straight to the SDK with no buffering.
        PlatformAppMgr.SDK.writeAudio(audioData);
    }

    private void stopRecognize() {
        // Clears queued start jobs so a deferred or posted start cannot begin after a stop.
        handler.removeCallbacksAndMessages(null);
        recognizeJob = null;
        isVoiceRecognizing = false;
        // The SDK stop is requested only while the SDK reports it is recognizing, and it is posted
        // to the main thread.
        if (PlatformAppMgr.SDK.isRecognizing()) {
            handler.post(() -> {
                MvLog.info(TAG, "stopRecognize");
                PlatformAppMgr.SDK.stopRecognize();
            });
        }
    }

    /**
     * The weak reference keeps a Binder held by a remote client from keeping the mode alive; once
     * the mode is collected, every call becomes a no-op.
     */
    private static class OneShotImpl extends OneShotInterface.Stub {
        private WeakReference<OneShotMode> ref;

        OneShotImpl(OneShotMode oneshotMode) {
            ref = new WeakReference<>(oneshotMode);
        }

        @Override
        public void startOneShot(OneShotListenerInterface listener) {
            // Only records the listener; recognition itself is started through startRecognize.
            Optional.ofNullable(ref.get()).ifPresent(oneShotMode ->
                oneShotMode.oneShotListener = listener);
        }

        @Override
        public void writeAudio(final byte[] audioData) {
            Optional.ofNullable(ref.get()).ifPresent(oneshotMode -> {
                oneshotMode.writeAudio(audioData);
            });
        }

        @Override
        public void stopOneShot() {
            Optional.ofNullable(ref.get()).ifPresent(oneshotMode -> {
                oneshotMode.stopRecognize();
                // Clears the listener without calling onOneShotStop, unlike onStopAudio.
                oneshotMode.oneShotListener = null;
                oneshotMode.isVoiceRecognizing = false;
            });
        }
    }
}
