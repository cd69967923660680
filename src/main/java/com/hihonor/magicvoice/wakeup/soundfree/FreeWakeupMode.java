/*
 * Connects a remote sound-free client to the voice platform. A remote caller gets the binder from
 * getBinder, registers a listener with startSoundFree and sends audio with writeAudio, which is
 * passed to the platform SDK. Once registerMsgProcessor has been called, record-start and
 * record-stop messages from the platform dispatcher reach the inner listener. That listener turns
 * them into onSoundFreeStart and onSoundFreeStop calls on the stored remote listener. The binder
 * and the message listener share the freeWakeupListener field, and startSoundFree and the
 * stop-time cleanup both lock the FreeWakeupMode instance around it.
 */
package com.hihonor.magicvoice.wakeup.soundfree;

import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.wakeup.IFreeWakeupInterface;
import com.hihonor.magicvoice.wakeup.IFreeWakeupListenerInterface;
import com.hihonor.magicvoice.wakeup.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 免唤醒服务能力
 * 1、获取免唤醒控制接口
 * 2、获取接收免唤醒启动停止事件监听接口
 * 3、向唤醒引擎写免唤醒音频
 * 4、启停免唤醒控制
 */
public class FreeWakeupMode {

    private static final String TAG = "SoundFreeOneShotMode";

    private UiMsgProcessorInterface freeWakeupMsgProcessor;
    /**
     * Remote listener set by startSoundFree. While it is null, start and stop messages are only
     * logged.
     */
    private IFreeWakeupListenerInterface freeWakeupListener;
    private SoundFreeImpl soundFreeImpl;

    private FreeWakeupMode() {
    }

    /**
     * The only way to get an instance: the private constructor plus init ensure the binder and
     * message processor exist before use. The processor is not registered yet, so call
     * registerMsgProcessor to start receiving messages.
     */
    public static FreeWakeupMode create() {
        return new FreeWakeupMode().init();
    }

    private FreeWakeupMode init() {
        // The binder holds only a weak reference back, so a binder kept alive by remote clients
        // does not keep this object alive. Once this object is collected, every binder call does
        // nothing.
        soundFreeImpl = new SoundFreeImpl(this);
        freeWakeupMsgProcessor = new FreeWakeupMsgProcessorImpl(new FreeWakeupMsgProcessorImpl.FreeWakeupMsgListener() {
            @Override
            public void onInit() {
                Logger.info(TAG, "onInit");
            }

            @Override
            public void onStartAudio() {
                Logger.info(TAG, "onStartAudio: " + FreeWakeupMode.this.freeWakeupListener);
                Optional.ofNullable(FreeWakeupMode.this.freeWakeupListener)
                        .ifPresent(listener -> {
                            try {
                                listener.onSoundFreeStart();
                            } catch (RemoteException e) {
                                Logger.error(TAG, "RemoteException: onSoundFreeStart");
                            }
                        });
            }

            @Override
            public void onStopAudio() {
                // Snapshot the listener so that the same object is notified and later compared,
                // even if startSoundFree swaps it during the remote call.
                IFreeWakeupListenerInterface current = FreeWakeupMode.this.freeWakeupListener;
                Logger.info(TAG, "onStopAudio: " + current);
                Optional.ofNullable(current)
                        .ifPresent(listener -> {
                            try {
                                listener.onSoundFreeStop();
                            } catch (RemoteException e) {
                                Logger.error(TAG, "RemoteException: onSoundFreeStop");
                            }
                        });

                // Clear only if no new listener arrived in the meantime. For example, if a client
                // registered listener B while A was being told to stop, B stays registered for the
                // next session. Locking the same monitor as startSoundFree makes the check and the
                // clear atomic against it.
                synchronized (FreeWakeupMode.this) {
                    if (FreeWakeupMode.this.freeWakeupListener == current) {
                        FreeWakeupMode.this.freeWakeupListener = null;
                    }
                }
            }
        });
        return this;
    }

    public void registerMsgProcessor() {
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(freeWakeupMsgProcessor);
    }

    /**
     * Unregisters from the dispatcher before dropping the references, so no further start or stop
     * messages arrive. After this, getBinder returns null.
     */
    public void destroy() {
        PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(freeWakeupMsgProcessor);
        freeWakeupMsgProcessor = null;
        freeWakeupListener = null;
        soundFreeImpl = null;
    }

    /**
     * 对外Binder
     * @return -
     */
    public IBinder getBinder() {
        Logger.debug(TAG, "get binder: " + soundFreeImpl);
        // Returns null after destroy, because destroy clears soundFreeImpl.
        return Optional.ofNullable(soundFreeImpl)
                .map(IFreeWakeupInterface.Stub::asBinder)
                .orElse(null);
    }

    /**
     * 写免唤醒音频，使用唤醒通道写入
     * @param audio
     */
    private void writeAudio(byte[] audio) {
        Logger.debug(TAG, "soundfree write audio using wakeup recording");
        // Passes the bytes to the platform SDK as given; nothing is buffered or checked here.
        PlatformAppMgr.SDK.writeAudio(audio);
    }

    /**
     * 免唤醒服务对外Binder实现类
     */
    private static class SoundFreeImpl extends IFreeWakeupInterface.Stub {
        private WeakReference<FreeWakeupMode> ref;

        SoundFreeImpl(FreeWakeupMode mode) {
            ref = new WeakReference<>(mode);
        }

        @Override
        public void startSoundFree(IFreeWakeupListenerInterface listener) {
            Optional.ofNullable(ref.get())
                    .ifPresent(mode -> {
                        synchronized (mode) {
                            // Replaces any earlier listener. The lock pairs with the
                            // compare-and-clear in onStopAudio.
                            mode.freeWakeupListener = listener;
                        }
                    });
        }

        @Override
        public void writeAudio(byte[] audio) {

            // After the owner has been collected, the audio is dropped without an error.
            Optional.ofNullable(ref.get())
                    .ifPresent(mode -> mode.writeAudio(audio));
        }

        @Override
        public void stopSoundFree() {

            Optional.ofNullable(ref.get())
                    .ifPresent(mode -> mode.freeWakeupListener = null);
        }
    }
}
