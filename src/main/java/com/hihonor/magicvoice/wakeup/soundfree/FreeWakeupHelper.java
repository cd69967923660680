/*
 * Buffers 2560-byte audio frames and writes them over binder to a free-wakeup service bound in
 * start. When connected, it fetches the wakeup binder from a factory and calls startSoundFree with
 * a listener. The remote start callback marks writing as ready and flushes the backlog as one
 * burst, trimmed by bufOffset. Later frames are posted one at a time to a main-looper Handler. The
 * stop callback waits for the cache and posted writes to drain, signals speech end, resets and
 * unbinds. Both callbacks act only when the "oneshot" preference mode equals 100. The cache is
 * guarded by the helper's monitor and the binding by HELPER_LOCK.
 */
package com.hihonor.magicvoice.wakeup.soundfree;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.hihonor.magicvoice.wakeup.IFreeWakeupInterface;
import com.hihonor.magicvoice.wakeup.IFreeWakeupListenerInterface;
import com.hihonor.magicvoice.wakeup.IOneShotBinderFactory;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeHelperListener;
import com.hihonor.wakeupengine.soundfree.utils.VoiceStatusMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FreeWakeupHelper {
    private static final String TAG = "FreeWakeupHelper";

    /**
     * Serialises startSoundFree against unbind, so the interface cannot be cleared between the
     * null check and the remote start.
     */
    private static final Object HELPER_LOCK = new Object();

    /**
     * The burst carries at most the newest 500 frames.
     */
    private static final int MAX_CACHE_COUNT = 500;

    /**
     * setBufOffset clamps its input to 0..50 frames.
     */
    private static final int MAX_FRAME_OFFSET = 50;

    /**
     * bufOffset skipping never leaves fewer than 55 frames in a burst.
     */
    private static final int PROTECT_CACHE_COUNT = 55;

    /**
     * The stop wait is 20 steps of 5 ms, 100 ms in total.
     */
    private static final int SEND_AUDIO_PER_WAIT_TIME_MS = 5;

    private static final int MAX_SEND_AUDIO_WAIT_TIME_COUNT = 20;

    /**
     * oneshot所需数据流大小.
     */
    private static final int DATA_BUFFER_SIZE = 2560;

    private Context mContext;

    private VoiceStatusMonitor mVoiceStatusMonitor;

    /**
     * Set on connection and cleared by resetConnection; posted writes read it when they run, so
     * writes queued before a disconnect are dropped.
     */
    private IFreeWakeupInterface mSoundFreeInterface;

    private ServiceConnection mServiceConnection;

    private IFreeWakeupListenerInterface mSoundFreeListener;

    private List<byte[]> mSoundFreeAudioCaches = new ArrayList<>();

    /**
     * False until the remote start arrives; until then incoming frames only accumulate in the
     * cache.
     */
    private boolean mIsSoundFreeWriteReady = false;

    private SoundFreeHelperListener mSoundFreeHelperListener;

    /**
     * Every binder write runs on the main thread, in the order it was posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Number of frames to drop from the oldest end of the first burst; reset to 0 after each
     * burst.
     */
    private int bufOffset = 0;

    /**
     * A null context leaves any earlier context and monitor in place; the callbacks need mContext
     * for the mode check.
     */
    public void create(Context context, VoiceStatusMonitor voiceStatusMonitor) {
        if (context == null) {
            Logger.error(TAG, "create with null context ");
            return;
        }
        Logger.info(TAG, "create free wakeup helper.");
        mContext = context;
        mVoiceStatusMonitor = voiceStatusMonitor;
    }

    /**
     * The cache is cleared before binding so that frames from an earlier session are not flushed
     * into the new one.
     */
    public void start(Context context) {
        resetSoundFreeAudioCache();
        bindSoundFreeService(context);
    }

    public void destroy(Context context) {
        Logger.info(TAG, "destroy soundfree");
        if (context == null) {
            Logger.warn(TAG, "context is null when destroy freewakeup helper.");
            return;
        }
        unbindSoundFreeService(context);
        resetSoundFreeAudioCache();
        mSoundFreeListener = null;
    }

    /**
     * Frames of any other length, and null data, are dropped.
     */
    public void onSoundFreeBuffer(byte[] data, boolean bufferEnd) {
        if (data != null && data.length == DATA_BUFFER_SIZE) {
            addSoundFreeAudioCache(data);
        }
    }

    public void setSoundFreeAudioBufferListener(SoundFreeHelperListener listener) {
        this.mSoundFreeHelperListener = listener;
    }

    /**
     * 设置Buf偏移量.
     *
     * @param offset 帧数
     */
    public void setBufOffset(int offset) {
        offset = Math.max(offset, 0);
        offset = Math.min(offset, MAX_FRAME_OFFSET);
        bufOffset = (MAX_FRAME_OFFSET - offset) / 2;
        Logger.info(TAG, "setBufOffset: " + bufOffset);
    }

    private void resetSoundFreeAudioCache() {
        synchronized (this) {
            mSoundFreeAudioCaches.clear();
            // Also drops posted writes that have not run yet, so no cached audio is sent after a
            // reset.
            mHandler.removeCallbacksAndMessages(null);
        }
        mIsSoundFreeWriteReady = false;
    }

    private void addSoundFreeAudioCache(byte[] bytes) {
        synchronized (this) {
            // Copies the frame so the caller may reuse its buffer; the flush below takes the lock
            // again separately.
            byte[] cacheData = new byte[DATA_BUFFER_SIZE];
            System.arraycopy(bytes, 0, cacheData, 0, DATA_BUFFER_SIZE);
            mSoundFreeAudioCaches.add(cacheData);
        }
        sendAudioIfNeeded(false);
    }

    /**
     * needProcessOffset is true only for the first flush after the remote start; later calls post
     * each cached frame in arrival order.
     */
    private void sendAudioIfNeeded(boolean needProcessOffset) {
        synchronized (this) {
            if (mSoundFreeAudioCaches.isEmpty() || !mIsSoundFreeWriteReady) {
                return;
            }
            if (needProcessOffset) {
                int arrLen = mSoundFreeAudioCaches.size();
                Logger.info(TAG, "free wakeup ready and send audio, cache size:" + arrLen);
                // 缓冲区最左侧预留保护帧数 PROTECT_CACHE_COUNT，最多跳过bufOffset帧
                // 取max(skipLen, len - MAX_CACHE_COUNT)作为最小拷贝帧序号，最多发送最新的 MAX_CACHE_COUNT 帧
                if (arrLen == 1) {
                    // A single cached frame is sent as is, without offset trimming.
                    mHandler.post(new SoundFreeAudioRunnale(mSoundFreeAudioCaches.get(0)));
                } else {
                    // Example: 100 frames with bufOffset 20 give skipLen min(20, 45) = 20 and
                    // bufSkipLen 20, so 80 frames (204800 bytes) are sent. With 600 frames and
                    // bufOffset 25, bufSkipLen is max(25, 100) = 100, so 500 frames go. With 30
                    // frames nothing is skipped.
                    int skipLen = arrLen > PROTECT_CACHE_COUNT ? Math.min(bufOffset, arrLen - PROTECT_CACHE_COUNT)
                            : 0;
                    int bufSkipLen = Math.max(skipLen, arrLen - MAX_CACHE_COUNT);
                    byte[] sendBuf = new byte[(arrLen - bufSkipLen) * DATA_BUFFER_SIZE];
                    for (int i = bufSkipLen; i < arrLen; i++) {
                        System.arraycopy(mSoundFreeAudioCaches.get(i), 0, sendBuf, (i - bufSkipLen) * DATA_BUFFER_SIZE,
                                DATA_BUFFER_SIZE);
                    }
                    Logger.info(TAG, "arraycopy end, skip redundant buf size: " + bufSkipLen);
                    // The burst goes out in the same 1280-byte chunks used for later frames.
                    mHandler.post(new SoundFreeAudioRunnale(sendBuf));
                }
                mSoundFreeAudioCaches.clear();
                bufOffset = 0;
            } else {
                for (byte[] audioData : mSoundFreeAudioCaches) {
                    mHandler.post(new SoundFreeAudioRunnale(audioData));
                }
                mSoundFreeAudioCaches.clear();
            }
        }
    }

    /**
     * Runs after each posted write batch and asks the helper listener to cancel or stop once the
     * monitor reports the voice SDK as released.
     */
    private void stopSoundFreeIfVoiceSdkReleased() {
        if (mVoiceStatusMonitor != null && mVoiceStatusMonitor.isVoiceSdkRelease("is_voice_sdk_release")) {
            mSoundFreeHelperListener.onVoiceCancelOrStop();
        }
    }

    /**
     * The ready flag is set before the flush, because sendAudioIfNeeded returns early while it is
     * false.
     */
    private void onSoundFreeStart() {
        if (!isFreeWakeupStartMode(mContext)) {
            Logger.info(TAG, "onSoundFreeStart: wakeup by other start mode, skip");
            return;
        }
        Logger.info(TAG, "onSoundFreeStart.");
        mIsSoundFreeWriteReady = true;
        sendAudioIfNeeded(true);
    }

    private void onSoundFreeStop() {
        if (!isFreeWakeupStartMode(mContext)) {
            Logger.info(TAG, "onSoundFreeStop: wakeup by other start mode, skip");
            return;
        }

        int resendAudioCount = 0;
        // Blocks the calling thread in 5 ms steps. The cache empties once frames are posted, not
        // written, so the posted writes are then awaited before the reset below.
        while (true) {
            synchronized (this) {
                if (mSoundFreeAudioCaches.size() == 0) {
                    Logger.info(TAG, "cached audio all be sent suc.");
                    break;
                }
            }
            resendAudioCount++;
            if (resendAudioCount > MAX_SEND_AUDIO_WAIT_TIME_COUNT) {
                Logger.info(TAG, "cached audio be sent timeout in 100ms, force stop.");
                break;
            }
            SystemClock.sleep(SEND_AUDIO_PER_WAIT_TIME_MS);
        }
        // On the main thread, the posted countDown could not run while this thread waits, so the
        // wait happens only from other threads.
        if (Looper.myLooper() != mHandler.getLooper()) {
            CountDownLatch drained = new CountDownLatch(1);
            mHandler.post(drained::countDown);
            try {
                // The wait uses what remains of the 100 ms budget: after 4 polls it is (20 - 4) *
                // 5 = 80 ms. After a timeout the count is 21, which gives -5 ms, and the await
                // returns at once.
                drained.await((long) (MAX_SEND_AUDIO_WAIT_TIME_COUNT - resendAudioCount)
                        * SEND_AUDIO_PER_WAIT_TIME_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }

        if (mSoundFreeHelperListener != null) {
            mSoundFreeHelperListener.onSoundFreeSpeechEnd();
        }

        // The reset removes writes still queued, and unbinding clears the interface so nothing
        // else is written.
        resetSoundFreeAudioCache();
        unbindSoundFreeService(mContext);
        mSoundFreeListener = null;
    }

    /**
     * Clearing the interface makes any pending write skip, and clearing the flag sends new frames
     * back into the cache.
     */
    private void resetConnection() {
        mSoundFreeInterface = null;
        mIsSoundFreeWriteReady = false;
    }

    /**
     * Created lazily and reused until destroy or stop clears it, so a new connection gets a fresh
     * stub.
     */
    private IFreeWakeupListenerInterface getSoundFreeListener() {
        if (mSoundFreeListener == null) {
            mSoundFreeListener = new SoundFreeListenerImpl(this);
        }
        return mSoundFreeListener;
    }

    private void bindSoundFreeService(Context context) {
        // Binds only when no connection object exists, so repeated start calls do not bind twice.
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Logger.info(TAG, "onSoundFreeServiceConnected");
                    // If the binder does not yield a factory, ifPresent skips the start.
                    Optional.ofNullable(IOneShotBinderFactory.Stub.asInterface(service)).ifPresent(factory -> {
                        try {
                            mSoundFreeInterface = IFreeWakeupInterface.Stub
                                    .asInterface(factory.getWakeupBinder(0));
                            Logger.info(TAG, "mSoundFreeInterface" + mSoundFreeInterface);
                            synchronized (HELPER_LOCK) {
                                if (mSoundFreeInterface != null) {
                                    mSoundFreeInterface.startSoundFree(getSoundFreeListener());
                                } else {
                                    Logger.warn(TAG, "mSoundFreeInterface has been released.");
                                }
                            }
                        } catch (RemoteException e) {
                            Logger.error(TAG, "RemoteException: startSoundFreeService");
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger.info(TAG, "onSoundFreeServiceDisconnected");
                    resetConnection();
                }
            };
            Logger.info(TAG, "bindservice for soundfree");
            // The intent is restricted to this app's own package; the start-mode extra 100 is the
            // same value isFreeWakeupStartMode compares against.
            Intent intent = new Intent("com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE");
            intent.setPackage(context.getPackageName());
            intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 100);
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindSoundFreeService(Context context) {
        Logger.info(TAG, "unbindservice for soundfree");
        synchronized (HELPER_LOCK) {
            resetConnection();
            // Nulls the connection so the next start binds again.
            if (mServiceConnection != null) {
                context.unbindService(mServiceConnection);
                mServiceConnection = null;
            }
        }
    }

    private boolean isFreeWakeupStartMode(Context context) {
        SharedPreferences freeWakeupPreferences = context.getSharedPreferences("oneshot",
                Context.MODE_PRIVATE);
        // A missing key reads as -1, which counts as not free-wakeup mode.
        int serviceStartMode = freeWakeupPreferences.getInt("oneshot_free_mode_key", -1);
        return serviceStartMode == 100;
    }

    public boolean isSoundFreeEnabled() {
        return true;
    }

    /**
     * Static, holding the helper only weakly, so a remote reference to the stub does not keep the
     * helper reachable; callbacks are ignored once it has been collected.
     */
    private static class SoundFreeListenerImpl extends IFreeWakeupListenerInterface.Stub {
        private WeakReference<FreeWakeupHelper> mRef;

        SoundFreeListenerImpl(FreeWakeupHelper helper) {
            mRef = new WeakReference<>(helper);
        }

        @Override
        public void onSoundFreeStart() {
            Logger.info(TAG, "receive onSoundFreeStart.");
            Optional.ofNullable(mRef.get()).ifPresent(FreeWakeupHelper::onSoundFreeStart);
        }

        @Override
        public void onSoundFreeStop() {
            Logger.info(TAG, "receive onSoundFreeStop.");
            Optional.ofNullable(mRef.get()).ifPresent(FreeWakeupHelper::onSoundFreeStop);
        }
    }

    private class SoundFreeAudioRunnale implements Runnable {
        private static final int DEFAULT_NUM = 2;

        private static final int MAX_BUFFER_LEN = 1280;

        private List<byte[]> mRecognizeAudioCacheList = new ArrayList<byte[]>(DEFAULT_NUM);

        /**
         * Example: a 2560-byte frame becomes two 1280-byte chunks, and an 80-frame burst of 204800
         * bytes becomes 160 chunks.
         */
        SoundFreeAudioRunnale(byte[] audioData) {
            int startPos = 0;
            int totalLen = audioData.length;
            while (totalLen > 0) {
                int currentLen = Math.min(totalLen, MAX_BUFFER_LEN);
                byte[] bytes = new byte[currentLen];
                System.arraycopy(audioData, startPos, bytes, 0, currentLen);
                mRecognizeAudioCacheList.add(bytes);
                startPos = startPos + currentLen;
                totalLen = totalLen - currentLen;
            }
        }

        @Override
        public void run() {
            sendAudio();
        }

        private void sendAudio() {
            // Reads the interface at run time, so a write posted before a disconnect is skipped. A
            // RemoteException abandons the rest of this runnable's chunks, and the release check
            // still runs afterwards.
            Optional.ofNullable(mSoundFreeInterface).ifPresent(ifwi -> {
                try {
                    for (byte[] audioData : mRecognizeAudioCacheList) {
                        Logger.info(TAG, "start write audio.");
                        ifwi.writeAudio(audioData);
                    }
                } catch (RemoteException e) {
                    Logger.error(TAG, "RemoteException: sendAudio error");
                } finally {
                    stopSoundFreeIfVoiceSdkReleased();
                }
            });
        }
    }
}
