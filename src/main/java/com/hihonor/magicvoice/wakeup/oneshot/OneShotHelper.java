/*
 * Bridges wake-up audio to a OneShot recognition service bound inside the same app, using one of
 * two paths: a drive-mode path fed by onBuffer and a speech path fed by onSpeechOneShortBuffer.
 * Incoming audio is wrapped into runnables and held in a per-path list until the service's
 * listener reports start, which sets the ready flags and posts the cached runnables to one Handler
 * in arrival order. A single ServiceConnection and one remote interface are shared by both paths,
 * so start and startSpeechOneShot both reuse whichever binding already exists. Stop, drive-mode
 * exit and destroy clear the caches, drop the interface and unbind, and the service's stop
 * callback clears the caches and notifies the RecognizeListener.
 */
package com.hihonor.magicvoice.wakeup.oneshot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phoneaction.oneshot.OneShotInterface;
import com.hihonor.magicvoice.phoneaction.oneshot.OneShotListenerInterface;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.wakeup.IOneShotBinderFactory;
import com.hihonor.magicvoice.wakeup.R;
import com.hihonor.magicvoice.wakeup.oneshot.speech.SpeechOneShotUtils;
import com.hihonor.magicvoice.wakeup.scene.SceneManager;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupInfoParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class OneShotHelper {
    private static final String TAG = "OneShotHelper";

    /**
     * Together with the frame count below, sizes the initial head buffer at 1280 * 10 = 12800
     * bytes.
     */
    private static final int PER_AUDIO_BUF_SIZE = 1280;

    private static final int MAX_DEFAULT_CACHED_HEAD_FRAMES = 10;

    private RecognizeListener mRecognizeListener;

    private String mKeyPhrase = "";

    private boolean mIsDriveModeOn = false;

    private ServiceConnection mServiceConnection;

    private OneShotInterface mOneShotInterface;

    private OneShotListenerInterface mOneShotListener;

    private boolean mIsAsrReady = false;

    private String[] mCombinedKeyPhrases;

    private String[] mTodoKeyPhrases;

    private boolean mIsOneshotPhrase = false;

    private boolean mIsCombinedPhrase = false;

    private boolean mIsTodoPhrase = false;

    /**
     * Built with the no-argument constructor, so the instance must be created on a thread with a
     * Looper, and every audio write runs on that thread.
     */
    private Handler mHandler = new Handler();

    private OneShotAudio mOneShotAudio = new OneShotAudio();

    /**
     * Guarded by synchronized(this) because producers and the start callback may touch it from
     * different threads.
     */
    private List<AudioRunnable> mAudioCaches = new ArrayList<>();

    private VaEventListener listener;

    private boolean mIsSpeechOneShotEnabled = false;

    private SpeechOneShotUtils speechOneShotUtils = new SpeechOneShotUtils();

    private List<SpeechOneShotAudioRunnale> mSpeechOneShotAudioCaches = new ArrayList<>();

    private boolean mIsSpeechOneShotAsrReady = false;

    private boolean isWriteCacheBufEnd = false;

    private boolean isChecked = false;

    /**
     * Volatile so the first-buffer check for header parsing sees the reset made by
     * resetSpeechOneShotAudioCache.
     */
    private volatile boolean isHeaderParsed = false;

    private byte[] recogAudioHeadCacheBuf = new byte[PER_AUDIO_BUF_SIZE * MAX_DEFAULT_CACHED_HEAD_FRAMES];

    /**
     * 用于创建实例时传递的参数，调用方通过填充这个参数，并将参数值传递进来。
     */
    public interface RecognizeListener {
        /**
         * 识别结束后回调函数，调用者可以通过这个接口的回调得知识别结束的回调，一般在onOneShotStop的时候
         * 回调。
         */
        void onRecognizeEnd();
    }

    /**
     * 创建OneShotHelper实例的时候通过set方法传递一些必要的信息，并做数据的初始化。
     *
     * @param context    上下文信息
     * @param listener   识别结果监听器
     */
    public void create(Context context, RecognizeListener listener) {
        // With a null context the phrase arrays stay null, so setKeyPhrase can then only ever set
        // the empty-phrase flag.
        if (context == null) {
            Logger.error(TAG, "create with null context ");
            return;
        }
        Logger.info(TAG, "create");
        mCombinedKeyPhrases = context.getResources().getStringArray(R.array.oneshot_combine_keyphrase);
        mTodoKeyPhrases = context.getResources().getStringArray(R.array.oneshot_todo_keyphrase);
        // The listener is only called from onOneShotStop and is dropped in destroy.
        mRecognizeListener = listener;
        // 获取当前的开关状态
        mIsDriveModeOn = SwitchManager.getInstance().isDriveModeOn();
        mIsSpeechOneShotEnabled = SwitchManager.getInstance().isSpeechOneShotOn();

        // 设置当前场景
        SceneManager.getInstance().switchScene(context);

        // Must come after the drive-mode flag is read, because later bus events overwrite that
        // flag.
        registerDriveModeObserver(context);
    }

    /**
     * 释放监听、服务连接和音频缓存
     *
     * @param context 上下文信息
     */
    public void destroy(Context context) {
        Logger.info(TAG, "destroy");
        // Unregistering first keeps a late drive-mode exit event from unbinding again after this
        // teardown.
        unRegisterDriveModeObserver();
        unbindOneShotService(context);
        resetAudioCache();
        resetSpeechOneShotAudioCache();
        mRecognizeListener = null;
        mOneShotListener = null;
    }

    public void setKeyPhrase(String keyPhrase) {
        // Null is stored as an empty string, and an empty or null phrase marks the session as
        // needing recording. The three phrase flags are only ever set here and are cleared by
        // resetAudioCache, which start calls, so the classification only holds if this runs after
        // start. A phrase found in both arrays counts as combined, because the combined loop
        // returns first.
        mKeyPhrase = Optional.ofNullable(keyPhrase).orElse("");
        if (TextUtils.isEmpty(keyPhrase)) {
            mIsOneshotPhrase = true;
            return;
        }
        if (mCombinedKeyPhrases != null) {
            for (String item : mCombinedKeyPhrases) {
                if (TextUtils.equals(item, keyPhrase)) {
                    mIsCombinedPhrase = true;
                    return;
                }
            }
        }

        if (mTodoKeyPhrases != null) {
            for (String item : mTodoKeyPhrases) {
                if (TextUtils.equals(item, keyPhrase)) {
                    mIsTodoPhrase = true;
                    return;
                }
            }
        }

    }

    /**
     * Null boundaries are ignored, leaving any boundary set earlier in place until mOneShotAudio
     * is reset.
     */
    public void parseKeyPhraseBoundary(String boundary) {
        if (boundary != null) {
            WakeupInfoParser parser = new WakeupInfoParser(boundary);
            mOneShotAudio.setKeyPhraseBoundary(parser.getBeginFrame(), parser.getEndFrame());
        }
    }

    /**
     * 获取当前唤醒词
     *
     * @return 唤醒词
     */
    public String getWakeupWord() {
        // For a to-do phrase the wake word is hidden by returning an empty string.
        return mIsTodoPhrase ? "" : mKeyPhrase;
    }

    /**
     * 得到当前关键词是否支持免唤醒的标识
     *
     * @return true 支持，false 不支持
     */
    public boolean isKeyPhraseSupported() {
        return !mIsTodoPhrase;
    }

    /**
     * 判断是否需要录音，用于回调参数时进行区分。
     * 组合唤醒词或唤醒词为空时需要录音，返回true，否则返回false
     *
     * @return true-需要录音，false-不需要录音
     */
    public boolean isNeedRecording() {
        // True for combined phrases or an empty phrase. A plain phrase that matches neither array
        // leaves both false.
        return mIsCombinedPhrase || mIsOneshotPhrase;
    }

    /**
     * 得到当前的开关状态。
     *
     * @return true-如果开关为on，打开就放回true，否则返回false
     */
    public boolean isOneshotOn() {
        return mIsDriveModeOn;
    }

    /**
     * 用于开启OneShot流程。
     *
     * @param context 上下文信息
     */
    public void start(Context context) {
        // Drive mode gates this path. While it is off nothing is bound, and onBuffer drops all
        // audio.
        if (!mIsDriveModeOn) {
            return;
        }

        // 开启新的识别服务前，需要对音频缓存进行清空
        resetAudioCache();

        bindOneShotService(context);
    }

    /**
     * 用于停止OneShot流程。
     *
     * @param context 上下文信息
     */
    public void stop(Context context) {
        stopOneShot();
        stopSpeechOneShot();
        // Both remote stops run before unbinding, because resetConnection nulls the interface and
        // clears the ready flags they check.
        unbindOneShotService(context);
    }

    /**
     * 通过唤醒服务传递音频数据，需要在唤醒多动中获取到音频数据后通过此方法传递到OneShotHelper
     *
     * @param data                音频数据
     * @param isFlushPendingAudio 未使用
     */
    public void onBuffer(byte[] data, boolean isFlushPendingAudio) {
        if (!mIsDriveModeOn) {
            return;
        }

        if (data != null && data.length > 0) {
            mOneShotAudio.parse(data);
            // Audio is cached even before the service is ready, and addAudioCache flushes it at
            // once if the ready flag is already set.
            addAudioCache(data);
        }
    }

    public boolean isSpeechOneshotEnabled() {
        boolean isWakeupOn = SwitchManager.getInstance().isWakeupOn();
        SpeechOneShotUtils.SpeechOneShotState speechEOLState = speechOneShotUtils.getSpeechOneShotState();
        // Needs the cached speech switch, the global wake-up switch and an ENABLE state from the
        // utils, all at once.
        return (mIsSpeechOneShotEnabled && isWakeupOn && (speechEOLState == SpeechOneShotUtils.SpeechOneShotState.ENABLE));
    }

    public boolean isSpeechOneshotOn() {
        // Refreshes the cached switch, which startSpeechOneShot then checks.
        mIsSpeechOneShotEnabled = SwitchManager.getInstance().isSpeechOneShotOn();
        return mIsSpeechOneShotEnabled;
    }

    public void startSpeechOneShot(Context context) {
        // Relies on the cached flag, so isSpeechOneshotOn or a buffer callback must have refreshed
        // it first.
        if (!mIsSpeechOneShotEnabled) {
            return;
        }

        resetSpeechOneShotAudioCache();

        bindOneShotService(context);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void resetSpeechOneShotAsrReady() {
        mIsSpeechOneShotAsrReady = false;
    }

    public void onSpeechOneShortBuffer(byte[] data) {
        // The switch is re-read on every buffer, so turning it off stops caching right away.
        mIsSpeechOneShotEnabled = SwitchManager.getInstance().isSpeechOneShotOn();
        if (!mIsSpeechOneShotEnabled) {
            return;
        }

        if (data != null && data.length > 0) {
            if (!isHeaderParsed) {
                isHeaderParsed = true;
                // Only the first non-empty buffer after a reset is parsed for the wake-phrase end;
                // later buffers skip this.
                int wakupAudioEnd = mOneShotAudio.parseEndFrame(data);
                speechOneShotUtils.setWakeupPhraseAudioEnd(wakupAudioEnd);
            }
            // Every buffer feeds the utils' detection, but only buffers arriving once the state is
            // ENABLE get cached for recognition.
            speechOneShotUtils.handleSpeechOneShotAudio(data);
            SpeechOneShotUtils.SpeechOneShotState speechOneShotstate =
                    speechOneShotUtils.getSpeechOneShotState();
            if (speechOneShotstate == SpeechOneShotUtils.SpeechOneShotState.ENABLE) {
                isChecked = true;
                // The first enabled buffer is sent with the utils' VAD-check audio in front of it,
                // so speech captured during detection is not lost. Later buffers are copied as
                // they are.
                if (!isWriteCacheBufEnd) {
                    byte[] combinedBuf = new byte[recogAudioHeadCacheBuf.length + data.length];
                    recogAudioHeadCacheBuf = speechOneShotUtils.getVadCheckAudioBuf();
                    System.arraycopy(recogAudioHeadCacheBuf, 0, combinedBuf, 0, recogAudioHeadCacheBuf.length);
                    System.arraycopy(data, 0, combinedBuf, recogAudioHeadCacheBuf.length, data.length);
                    isWriteCacheBufEnd = true;
                    addSpeechAudioCache(combinedBuf);
                } else {
                    byte[] tmpBuf = new byte[data.length];
                    System.arraycopy(data, 0, tmpBuf, 0, data.length);
                    addSpeechAudioCache(tmpBuf);
                }
            }
        }
    }

    private void onOneShotStart() {
        // Callbacks are ignored unless the saved start mode equals the value this class puts in
        // its bind intent.
        if (!isNormalWakeupStartMode()) {
            Logger.info(TAG, "onOneShotStart: wakeup by other start mode, skip");
            return;
        }
        Logger.info(TAG, "onOneShotStart.");
        mIsAsrReady = true;
        // Both paths are marked ready at once because they share one remote session. Each cache is
        // then flushed in turn.
        mIsSpeechOneShotAsrReady = true;
        sendAudioIfNeededForSpeechOneShot();
        sendAudioIfNeeded();
    }

    private void onOneShotStop() {
        if (!isNormalWakeupStartMode()) {
            Logger.info(TAG, "onOneShotStop: wakeup by other start mode, skip");
            return;
        }
        // Clears both caches and all posted writes before notifying, so nothing from this session
        // is written after the end callback.
        resetAudioCache();
        resetSpeechOneShotAudioCache();

        if (mRecognizeListener != null) {
            mRecognizeListener.onRecognizeEnd();
        }
    }

    private void stopOneShot() {
        // The remote stop is only sent when the ASR is ready and the phrase needs recording.
        // Otherwise no remote session was fed by this path.
        if (!mIsAsrReady) {
            return;
        }
        if (!isNeedRecording()) {
            return;
        }
        Optional.ofNullable(mOneShotInterface)
                .ifPresent(oneshot -> {
                    try {
                        Logger.warn(TAG, "stopOneShot when timeout");
                        oneshot.stopOneShot();
                    } catch (RemoteException e) {
                        Logger.error(TAG, "RemoteException: stopOneShot");
                    }
                });
    }

    private void stopSpeechOneShot() {
        // Uses the same remote stopOneShot as the drive-mode path; only the ready flag differs.
        if (!mIsSpeechOneShotAsrReady) {
            return;
        }
        Optional.ofNullable(mOneShotInterface)
                .ifPresent(oneshot -> {
                    try {
                        Logger.warn(TAG, "stopSpeechOneShot when timeout");
                        oneshot.stopOneShot();
                    } catch (RemoteException e) {
                        Logger.error(TAG, "RemoteException: stopSpeechOneShot");
                    }
                });
    }

    private OneShotListenerInterface getOneShotListener() {
        // Created lazily and reused across binds, until destroy drops it.
        if (mOneShotListener == null) {
            mOneShotListener = new OneShotListenerImpl(this);
        }
        return mOneShotListener;
    }

    private void bindOneShotService(Context context) {
        // Only one binding exists at a time. A second start while bound does nothing, and
        // startOneShot is called only from onServiceConnected.
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Logger.info(TAG, "onServiceConnected");
                    Optional.ofNullable(IOneShotBinderFactory.Stub.asInterface(service))
                            .ifPresent(factory -> {
                                try {
                                    mOneShotInterface = OneShotInterface.Stub.asInterface(
                                            factory.getWakeupBinder(1));
                                    Logger.info(TAG, "mOneShotInterface" + mOneShotInterface);
                                    mOneShotInterface.startOneShot(getOneShotListener());
                                } catch (RemoteException e) {
                                    Logger.error(TAG, "RemoteException: startOneShot");
                                }
                            });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger.info(TAG, "onServiceDisconnected");
                    // Drops the interface and the ready flags but keeps mServiceConnection, so a
                    // later start call will not bind again until unbindOneShotService clears it.
                    resetConnection();
                }
            };
            Intent service = new Intent("com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE");
            // 绑定本APP中的服务
            service.setPackage(context.getPackageName());
            // OneShot免唤醒
            service.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 4);
            context.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindOneShotService(Context context) {
        // Nulling the interface first means runnables already posted find no interface and write
        // nothing.
        resetConnection();
        if (mServiceConnection != null) {
            context.unbindService(mServiceConnection);
            mServiceConnection = null;
        }
    }

    private void resetConnection() {
        mOneShotInterface = null;
        mIsAsrReady = false;
        mIsSpeechOneShotAsrReady = false;
    }

    private void registerDriveModeObserver(Context context) {
        Logger.info(TAG, "registerDriveModeObserver");
        if (listener == null) {
            // Created once, so it keeps the context from the first registration until
            // unRegisterDriveModeObserver clears it.
            listener = message -> {
                VaEvent eventType = message.getHeader().getEvent();
                switch (eventType) {
                    case ENTER_DRIVEMODE:
                        Logger.info(TAG, "receive enter driveMode");
                        mIsDriveModeOn = true;
                        break;
                    case EXIT_DRIVEMODE:
                        Logger.info(TAG, "receive exit driveMode");
                        mIsDriveModeOn = false;
                        // Leaving drive mode drops cached audio and the service binding at once,
                        // whatever the service is doing.
                        resetAudioCache();
                        unbindOneShotService(context);
                        break;
                    default:
                        Logger.warn(TAG, "Unknown eventType: " + eventType);
                        break;
                }

                // Runs after every event, unknown types included.
                SceneManager.getInstance().switchScene(context);
            };
        }

        VaMessageBus.registerListener(VaUnitName.WAKEUP, listener);
    }

    private void unRegisterDriveModeObserver() {
        Logger.info(TAG, "unRegisterDriveModeObserver");
        VaMessageBus.unregisterListener(VaUnitName.WAKEUP, listener);
        listener = null;
    }

    private void resetAudioCache() {
        synchronized (this) {
            mAudioCaches.clear();
        }
        // Removes every pending runnable on the shared Handler, the speech path's too.
        mHandler.removeCallbacksAndMessages(null);
        mIsAsrReady = false;
        mIsOneshotPhrase = false;
        mIsCombinedPhrase = false;
        mIsTodoPhrase = false;
        // The position tracker is reset here along with the phrase flags, so each session counts
        // audio from zero.
        mOneShotAudio.reset();
    }

    private void addAudioCache(byte[] data) {
        synchronized (this) {
            mAudioCaches.add(new AudioRunnable(data));
        }
        // 添加唤醒缓存后，需要尝试检查发送数据
        sendAudioIfNeeded();
    }

    private void sendAudioIfNeeded() {
        synchronized (this) {
            // Runs under the same lock as addAudioCache, so a buffer added during a flush is
            // either posted in this pass or kept for the next one.
            if (mAudioCaches.isEmpty() || !mIsAsrReady) {
                return;
            }

            for (Runnable task : mAudioCaches) {
                mHandler.post(task);
            }
            // Cleared only after posting; the runnables then run on the Handler in list order and
            // read the interface when they run.
            mAudioCaches.clear();
        }
    }

    private void resetSpeechOneShotAudioCache() {
        synchronized (this) {
            mSpeechOneShotAudioCaches.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
        // Resetting this lets the next buffer be parsed as a new header, and the head prefix is
        // written once more.
        isHeaderParsed = false;
        mIsSpeechOneShotAsrReady = false;
        isWriteCacheBufEnd = false;
        isChecked = false;
        speechOneShotUtils.resetSpeechOneShortAudioInfos();
    }

    private void addSpeechAudioCache(byte[] data) {
        synchronized (this) {
            mSpeechOneShotAudioCaches.add(new SpeechOneShotAudioRunnale(data));
        }
        sendAudioIfNeededForSpeechOneShot();
    }

    private void sendAudioIfNeededForSpeechOneShot() {
        synchronized (this) {
            if (mSpeechOneShotAudioCaches.isEmpty() || !mIsSpeechOneShotAsrReady) {
                return;
            }

            for (Runnable task : mSpeechOneShotAudioCaches) {
                mHandler.post(task);
            }
            mSpeechOneShotAudioCaches.clear();
        }
    }

    /**
     * -1 is the default when the preference was never saved, so this returns false until the value
     * is stored.
     */
    private boolean isNormalWakeupStartMode() {
        // 检查保存的免唤醒启动模式是否为4
        return IAssistantConfig.getInstance()
                .getAppContext()
                .getSharedPreferences("oneshot", Context.MODE_PRIVATE)
                .getInt("oneshot_free_mode_key", -1) == 4;
    }

    /**
     * Holds the helper weakly so the remote side's reference to this stub does not keep the helper
     * alive. Once the helper is collected, the callbacks do nothing.
     */
    private static class OneShotListenerImpl extends OneShotListenerInterface.Stub {
        private WeakReference<OneShotHelper> mRef;

        OneShotListenerImpl(OneShotHelper helper) {
            mRef = new WeakReference<>(helper);
        }

        @Override
        public void onOneShotStart() {
            Logger.info(TAG, "receive onOneShotStart");
            Optional.ofNullable(mRef.get())
                    .ifPresent(helper -> helper.onOneShotStart());
        }

        @Override
        public void onOneShotStop() {
            Logger.info(TAG, "receive onOneShotStop");
            Optional.ofNullable(mRef.get())
                    .ifPresent(helper -> helper.onOneShotStop());
        }
    }

    private class AudioRunnable implements Runnable {

        private static final int MAX_BUFFER_LEN = 640;

        private static final int DEFAULT_NUM = 2;

        private List<byte[]> mBuffers = new ArrayList<>(DEFAULT_NUM);

        /**
         * Splits data into chunks of at most 640 bytes. For example, 1500 bytes gives chunks of
         * 640, 640 and 220, and empty data gives none.
         */
        AudioRunnable(byte[] data) {
            // 将音频数据按最大长度进行拆分
            int remainLength = data.length;
            int start = 0;
            while (remainLength > 0) {
                int length = Math.min(remainLength, MAX_BUFFER_LEN);
                byte[] buffer = new byte[length];
                System.arraycopy(data, start, buffer, 0, length);
                mBuffers.add(buffer);

                start += length;
                remainLength -= length;
            }
        }

        @Override
        public void run() {
            doWrite();
        }

        private void doWrite() {
            Optional.ofNullable(mOneShotInterface)
                    .ifPresent(oneshot -> {
                        try {
                            for (byte[] item : mBuffers) {
                                // The combined-phrase flag is read when the write runs, not when
                                // the audio was cached.
                                if (mIsCombinedPhrase) {
                                    // 对于组合唤醒词，需要透传所有语音
                                    oneshot.writeAudio(item);
                                } else {
                                    // 其他情况只需要透传用户说出的话
                                    if (mOneShotAudio.isUserContent()) {
                                        oneshot.writeAudio(item);
                                    }
                                }
                                // The position moves forward for every chunk, written or skipped,
                                // so the user-content check keeps following the real audio offset.
                                mOneShotAudio.mCurrent += item.length;
                            }
                        } catch (RemoteException e) {
                            Logger.error(TAG, "RemoteException: writeAudio");
                        }
                    });
        }
    }

    private class SpeechOneShotAudioRunnale implements Runnable {
        private static final int MAX_BUFFER_LEN = 640;

        private static final int DEFAULT_NUM = 2;

        private List<byte[]> mRecognizeAudioCacheList = new ArrayList<>(DEFAULT_NUM);

        /**
         * Same 640-byte splitting as AudioRunnable. For example, a 1300-byte buffer becomes chunks
         * of 640, 640 and 20.
         */
        SpeechOneShotAudioRunnale(byte[] data) {
            int remainLength = data.length;
            int start = 0;
            while (remainLength > 0) {
                int length = Math.min(remainLength, MAX_BUFFER_LEN);
                byte[] buffer = new byte[length];
                System.arraycopy(data, start, buffer, 0, length);
                mRecognizeAudioCacheList.add(buffer);
                start += length;
                remainLength -= length;
            }
        }

        @Override
        public void run() {
            sendAudio();
        }

        private void sendAudio() {
            // Every chunk is written with no content filter or position tracking. A remote failure
            // stops the remaining chunks of this runnable only.
            Optional.ofNullable(mOneShotInterface)
                    .ifPresent(oneshot -> {
                        try {
                            for (byte[] audio : mRecognizeAudioCacheList) {
                                oneshot.writeAudio(audio);
                            }
                        } catch (RemoteException e) {
                            Logger.error(TAG, "RemoteException: sendAudio error");
                        }
                    });
        }
    }
}
