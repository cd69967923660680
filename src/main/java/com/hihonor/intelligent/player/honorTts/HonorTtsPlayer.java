/*
 * Plays streamed TTS PCM chunks that a producer pushes into a blocking queue. play builds a fresh
 * AudioStreamTrack and HandlerThread and posts one message, whose handler drains the queue on that
 * thread until it takes ENG_FLAG. It then estimates how much audio is still unplayed from the
 * total bytes and the playback head, and schedules release. release stops playback, frees the
 * thread and track, gives up audio focus and calls CallBack.onEnd. audioTrackLock guards the track
 * field between caller threads and the handler thread, and the volatile isNeedPlay lets stop end
 * the drain loop from another thread.
 */
package com.hihonor.intelligent.player.honorTts;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.intelligent.player.AudioFocusManager;
import com.hihonor.intelligent.util.LogUtil;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * HonorTtsPlayer
 */
public class HonorTtsPlayer {
    /**
     * End marker compared by reference in playAudio, so only this exact array ends playback; any
     * other empty array is treated as audio.
     */
    public static final byte[] ENG_FLAG = {};

    /**
     * Sent once by play; handleMessage calls playAudio for any message it gets.
     */
    public static final int PLAY_AUDIO = 1001;

    private static final float DEFAULT_TIME = -1F;

    private static final String TAG = "HonorTtsPlayer";

    private static final int DEFAULT_RATE = -1;

    /**
     * Set false by stop, so the drain loop breaks on the next chunk it takes.
     */
    private volatile boolean isNeedPlay = true;

    /**
     * Not cleared by play, so chunks written before play are still played; stop clears it.
     */
    private final LinkedBlockingDeque<byte[]> mPlayQueue = new LinkedBlockingDeque<>();

    private final Object audioTrackLock = new Object();

    private final CallBack playCallBack;

    private AudioStreamTrack mAudioTrack;

    private HandlerThread mHandlerThread;

    private Handler mPlayHandler;

    /**
     * Passed to AudioFocusManager by play. stop sets it to null, so a later play passes null
     * unless this is registered again.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public HonorTtsPlayer(CallBack callBack) {
        this.playCallBack = callBack;
    }

    public void registerAudioFocusListener(AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        this.audioFocusListener = audioFocusListener;
    }

    /**
     * play audio data
     *
     * @param params params from client
     */
    public void play(Bundle params) {
        LogUtil.info(TAG, "play");
        // Each call builds a new track, thread and handler; a previous thread is quit and woken and
        // a previous track is released first.
        if (mHandlerThread != null) {
            // quit ends the old looper, and interrupt wakes an old handler thread blocked in take.
            // That thread then returns through the InterruptedException path without releasing.
            // The interrupt is skipped when play runs on that thread itself, so it does not set
            // its own interrupt flag.
            mHandlerThread.quit();
            if (Thread.currentThread() != mHandlerThread) {
                mHandlerThread.interrupt();
            }
        }
        synchronized (audioTrackLock) {
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
        // Reset because a previous stop left it false.
        isNeedPlay = true;
        mAudioTrack = new AudioStreamTrack(params);
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mPlayHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                playAudio();
            }
        };
        mPlayHandler.removeCallbacksAndMessages(null);
        // One message is enough, because playAudio loops over the queue until the end marker.
        mPlayHandler.sendEmptyMessage(PLAY_AUDIO);
        AudioFocusManager.getInstance()
            .requestAudioFocus(audioFocusListener, params);
    }

    private void stop() {
        LogUtil.info(TAG, "stop");
        isNeedPlay = false;
        AudioFocusManager.getInstance()
            .abandonAudioFocus();
        audioFocusListener = null;
        synchronized (audioTrackLock) {
            if (mAudioTrack == null) {
                return;
            }
            try {
                // The queue is cleared only when stop does not throw.
                mAudioTrack.stop();
                if (mPlayQueue != null) {
                    mPlayQueue.clear();
                }
            } catch (IllegalStateException e) {
                LogUtil.warning(TAG,
                    "exception when mAudioTrack excute stop:" + e.getMessage());
            }
        }
    }

    /**
     * stop and release current AudioTrack
     */
    public void release() {
        LogUtil.info(TAG, "release");
        AudioFocusManager.getInstance()
            .abandonAudioFocus();
        stop();
        if (mPlayHandler != null) {
            mPlayHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            // When release runs as the delayed task on the handler thread, quit lets the current
            // task finish and the interrupt is skipped.
            mHandlerThread.quit();
            if (Thread.currentThread() != mHandlerThread) {
                mHandlerThread.interrupt();
            }
        }
        synchronized (audioTrackLock) {
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
        if (playCallBack != null) {
            // Called on every release, whether release came from the client or from the end of
            // playback.
            playCallBack.onEnd();
        }
    }

    /**
     * queue audio data for playing
     *
     * @param buffer buffer
     */
    public void write(byte[] buffer) {
        try {
            // The deque is unbounded, so put does not wait for space.
            mPlayQueue.put(buffer);
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "add buffer error:" + e.getMessage());
        }
        LogUtil.debug(TAG, "add buffer: " + buffer.length);
    }

    private void playAudio() {
        if (mAudioTrack == null) {
            LogUtil.warning(TAG, "playBuffer, mAudioTrack is null");
            return;
        }
        int totalByte = 0;
        try {
            while (true) {
                // Blocks the handler thread until a chunk or the end marker arrives.
                byte[] buffer = mPlayQueue.take();
                if (buffer == ENG_FLAG || buffer == null) {
                    LogUtil.warning(TAG, "ENG_FLAG");
                    break;
                }
                // Checked only after take returns, so a stop during the wait takes effect on the
                // next chunk or marker.
                if (!isNeedPlay) {
                    LogUtil.info(TAG, "isNeedPlay is false break");
                    break;
                }
                // Counted before writing, so bytes from a short write still count toward the
                // playback estimate.
                totalByte += buffer.length;
                synchronized (audioTrackLock) {
                    if (mAudioTrack != null) {
                        // Writes from offset 0. A short write is only logged and the rest of that
                        // chunk is dropped.
                        int count = mAudioTrack.write(buffer, 0);
                        if (count != buffer.length) {
                            LogUtil.warning(TAG, "write not done");
                        }
                    } else {
                        LogUtil.warning(TAG, "mAudioTrack is null");
                    }
                }
            }
        } catch (InterruptedException e) {
            // Caused by play or release interrupting this thread; those callers handle teardown,
            // so nothing is released here.
            LogUtil.warning(TAG, "InterruptedException, ignore");
            return;
        }
        // The track was released by another call while draining, so release runs again to finish
        // teardown.
        if (mAudioTrack == null) {
            release();
            return;
        }
        float currentPlayTime = DEFAULT_TIME;
        int rate = DEFAULT_RATE;
        synchronized (audioTrackLock) {
            if (mAudioTrack != null) {
                currentPlayTime = mAudioTrack.getCurrentPlayTime();
                rate = mAudioTrack.getRate();
            }
        }
        // -1 means the inner AudioTrack is gone, so there is nothing to wait for.
        if (currentPlayTime < 0) {
            LogUtil.warning(TAG, "currentPlayTime < 0");
            release();
            return;
        }

        // 16-bit mono means 2 bytes per frame, so seconds = bytes / 2 / rate. For example, 64000
        // bytes at 16000 Hz is 2.0 s; with the head at 1.5 s the delay is 500 ms.
        float allTime = (1F * totalByte) / 2 / 1 * 1F / rate;
        int allTimeMills = (int) ((allTime - currentPlayTime) * 1000);
        LogUtil.info(TAG, "all time = " + allTime + " delay = " + allTimeMills);
        // All written audio is already played (or over-estimated), so release happens now.
        if (allTimeMills <= 0) {
            release();
        } else {
            // Posted on the same handler, so release runs on the player thread after the estimated
            // remaining audio.
            mPlayHandler.postDelayed(() -> release(), allTimeMills);
        }
    }

    /**
     * current speaking status of AudioTrack
     *
     * @return true is speaking
     */
    public boolean isSpeaking() {
        LogUtil.debug(TAG, "isSpeaking");
        synchronized (audioTrackLock) {
            if (mAudioTrack == null) {
                return false;
            }
            // Also false when the inner AudioTrack is null or not in the playing state.
            return mAudioTrack.isSpeaking();
        }
    }

    /**
     * callback interface invoked when the player is released
     */
    public interface CallBack {
        /**
         * Runs at the end of release, after the track and thread have been torn down.
         */
        void onEnd();
    }
}
