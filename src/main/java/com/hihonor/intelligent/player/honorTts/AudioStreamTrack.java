/*
 * Wraps one Android AudioTrack in streaming mode for 16-bit PCM on a single front-left channel,
 * with the sample rate read from a Bundle and 16000 Hz used when none is given. Writes take a
 * snapshot of the track under the lock and then write outside it, so stop and release can take the
 * lock while a write is still running. stop, release, isSpeaking and getCurrentPlayTime read the
 * track while holding the lock. Once release runs, or if the track failed to initialize, the track
 * is null: write returns -1 and getCurrentPlayTime returns -1.
 */
package com.hihonor.intelligent.player.honorTts;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;

import com.hihonor.intelligent.util.LogUtil;

/**
 * AudioStreamTrack
 */
class AudioStreamTrack {
    /**
     * Used when the Bundle is null or its "sample_rate" entry is missing or 0.
     */
    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private static final String TAG = "PlayerTrack";

    /**
     * A negative time tells callers that no track exists.
     */
    private static final float CURRENT_PLAY_TIME_DEFAULT = -1;

    private static final int STREAM_TYPE_TTS = 9;

    /**
     * Guards every read and swap of mAudioTrack, so release cannot run in the middle of stop,
     * isSpeaking or getCurrentPlayTime.
     */
    private final Object mAudioTrackLock = new Object();

    private AudioTrack mAudioTrack;

    /**
     * Set even when track creation fails, so getRate still reports the requested rate.
     */
    private int mRate;

    AudioStreamTrack(Bundle params) {
        // The result can be null when the AudioTrack did not initialize; later calls treat null as
        // "no track".
        mAudioTrack = createAudioTrack(params);
    }

    /**
     * create AudioTrack
     *
     * @param params Bundle
     * @return AudioTrack
     */
    private AudioTrack createAudioTrack(Bundle params) {
        int rate = getSampleRate(params);
        // Stored before the track is built, so the rate is kept even if construction returns null.
        mRate = rate;
        // A missing key yields 0 from Bundle.getInt; a null Bundle is treated the same way.
        int streamType = params == null ? 0 : params.getInt("stream_type");
        // The smallest buffer the platform accepts for this rate, channel mask and 16-bit
        // encoding, used as the stream buffer size.
        int bufferSizeInBytes =
            AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_FRONT_LEFT,
                AudioFormat.ENCODING_PCM_16BIT);
        LogUtil.debug(TAG, "createAudioTrack rate=" + rate + " ,buffsize="
            + bufferSizeInBytes + " ,streamType=" + streamType);
        mAudioTrack = new AudioTrack(streamType, rate, AudioFormat.CHANNEL_OUT_FRONT_LEFT,
            AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
        // An uninitialized track is released right away and null is returned, so the constructor
        // stores null and write later returns -1.
        if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.release();
            LogUtil.warning(TAG, "createAudioTrack null");
            return null;
        }
        return mAudioTrack;
    }

    private int getSampleRate(Bundle params) {
        int rate = DEFAULT_SAMPLE_RATE;
        if (params == null) {
            return rate;
        }
        // A missing key reads as 0, which falls back to the default; for example 0 becomes 16000
        // and 22050 is kept as is.
        rate = params.getInt("sample_rate");
        if (rate == 0) {
            rate = DEFAULT_SAMPLE_RATE;
        }
        return rate;
    }

    /**
     * write audio data to AudioTrack and play
     *
     * @param audioData audio data
     * @param count offset in audio data to start writing from
     * @return index in audio data reached after writing
     */
    public int write(byte[] audioData, int count) {
        AudioTrack audioTrack;
        synchronized (mAudioTrackLock) {
            // Only the reference is read under the lock; the blocking write below runs without
            // holding it.
            audioTrack = mAudioTrack;
        }
        if (audioTrack == null) {
            return -1;
        }
        return writeAndPlay(audioTrack, audioData, count);
    }

    private static int writeAndPlay(AudioTrack audioTrack, byte[] audioData, int count) {
        // The return value is the array index reached, starting from the given offset, so callers
        // compare it with the array length to see whether everything was written.
        int nextWriteIndex = count;
        try {
            // Playback starts lazily on the first write after creation or after stop.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }
            int writeCount;
            // Example: a 3200-byte array from offset 0 that accepts 2048 bytes moves to index 2048
            // with 1152 bytes left; the next write of 1152 reaches 3200 and the loop ends.
            int lenRemain = audioData.length - count;
            while (nextWriteIndex < audioData.length) {
                writeCount = audioTrack.write(audioData, nextWriteIndex, lenRemain);
                if (writeCount > 0) {
                    nextWriteIndex += writeCount;
                    lenRemain -= writeCount;
                } else {
                    LogUtil.warning(TAG, "writeAndPlay error:" + writeCount + ";count:"
                        + nextWriteIndex + ";len:" + audioData.length);
                    return nextWriteIndex;
                }
            }
            return nextWriteIndex;
        } catch (IllegalStateException e) {
            LogUtil.warning(TAG, "play error" + e.getMessage());
        }
        return nextWriteIndex;
    }

    /**
     * stop current AudioTrack
     */
    public void stop() {
        LogUtil.debug(TAG, "stop");
        synchronized (mAudioTrackLock) {
            if (mAudioTrack == null) {
                return;
            }
            try {
                // The track object is kept after stop, so a later write calls play on it again.
                mAudioTrack.stop();
            } catch (IllegalStateException e) {
                LogUtil.warning(TAG, "stop error", e);
            }
        }
    }

    /**
     * stop and release current AudioTrack
     */
    public void release() {
        LogUtil.debug(TAG, "release");
        synchronized (mAudioTrackLock) {
            if (mAudioTrack != null) {
                mAudioTrack.release();
            }
            // Cleared even when already null, so every later call sees "no track".
            mAudioTrack = null;
        }
    }

    /**
     * current AudioTrack speaking status
     *
     * @return true if speaking
     */
    public boolean isSpeaking() {
        synchronized (mAudioTrackLock) {
            return mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        }
    }

    /**
     * get play time when track is done write and playing, also use it to approximately determine
     * whether the track play has finished
     *
     * @return play time
     */
    public float getCurrentPlayTime() {
        // Unlocked fast path; the check is repeated under the lock because release may null the
        // field in between.
        if (mAudioTrack == null) {
            return CURRENT_PLAY_TIME_DEFAULT;
        }
        synchronized (mAudioTrackLock) {
            if (mAudioTrack == null) {
                return CURRENT_PLAY_TIME_DEFAULT;
            }
            final int playFarm = mAudioTrack.getPlaybackHeadPosition();
            final int rate = mAudioTrack.getPlaybackRate();
            // Head position is in frames, and frames divided by frames per second gives seconds;
            // for example 8000 frames at 16000 Hz gives 0.5 s.
            final float currentPlayTime = (1f * playFarm / rate) * 1f;
            LogUtil.info(TAG,
                "playFarm = " + playFarm + ",rate = " + rate + ",currentPlayTime = "
                    + currentPlayTime);
            return currentPlayTime;
        }

    }

    /**
     * Returns the rate chosen at construction, whether or not the track was created.
     */
    public int getRate() {
        return mRate;
    }
}
