/*
 * Wraps one streaming AudioTrack built from AudioConfig's attributes and format, with four times
 * the minimum buffer size. write starts the track when needed and pushes a chunk in a loop while
 * holding mAudioTrackLock. pause, stop, stopTrack and release clear the isPlaying flag before they
 * take that lock, so a running write stops at its next pass and frees the lock. After release or a
 * failed creation the track is null: write returns -1 and the other methods do nothing.
 */
package com.hihonor.magicvoice.selectreader.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.concurrent.atomic.AtomicBoolean;

class AudioStreamTrack {
    private static final String TAG = "PlayerTrack";
    /**
     * Multiple of the minimum buffer size
     */
    private static final int BUFFER_MULTIPLES = 4;
    /**
     * Returned when there is no usable track; callers see it as less than the chunk length.
     */
    private static final int DEFAULT_WRITE_BYTES = -1;

    private final Object mAudioTrackLock = new Object();
    private final AtomicBoolean isPlaying = new AtomicBoolean(false);
    private AudioTrack mAudioTrack;

    AudioStreamTrack() {
        mAudioTrack = createAudioTrack();
    }

    /**
     * Create AudioTrack
     *
     * @return AudioTrack
     */
    private AudioTrack createAudioTrack() {
        MvLog.debug(TAG, "createAudioTrack");
        // The sample rate is read from AudioConfig once, here, so a later setRate does not affect
        // a track that already exists.
        AudioTrack audioTrack = new AudioTrack(AudioConfig.createAudioAttributes(),
            AudioConfig.createAudioFormat(),
            AudioConfig.getMinBufferSize(BUFFER_MULTIPLES),
            AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        // A track that fails to initialize is released and replaced by null rather than kept
        // half-built.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            audioTrack = null;
            MvLog.warn(TAG, "createAudioTrack null");
        }
        return audioTrack;
    }

    /**
     * Write and play accoding to offset
     *
     * @param data buffer data
     * @param offset Offset volume
     * @return Write length
     */
    public int write(byte[] data, int offset) {
        synchronized (mAudioTrackLock) {
            if (mAudioTrack == null || mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                return DEFAULT_WRITE_BYTES;
            }
            // Set inside the lock, so a false left by an earlier pause or stop does not block this
            // new write.
            isPlaying.set(true);
            return writeAndPlay(mAudioTrack, data, offset);
        }
    }

    /**
     * Play and write data
     *
     * @param track AudioTrack
     * @param data buffer data
     * @param offset Offset volume
     * @return Write length
     */
    private int writeAndPlay(AudioTrack track, byte[] data, int offset) {
        // Restarts the track on the first write and after any pause, stop or stopTrack.
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
        int writeLen;
        // count is an absolute position, so the return value is the end offset, not the bytes
        // written in this call. Example: resuming at offset 1920 in a 4800-byte chunk returns 4800
        // once it is fully written.
        int count = offset;
        int len = data.length - offset;
        while (count < data.length && isPlaying.get()) {
            writeLen = track.write(data, count, len);
            // Negative values are AudioTrack error codes, and 0 means nothing was accepted; either
            // one ends the loop, so it cannot spin.
            if (writeLen <= 0) {
                MvLog.warn(TAG, "writeAndPlay error:" + writeLen + ";count:" + count
                    + ";len:" + data.length);
                break;
            }
            count += writeLen;
            len -= writeLen;
        }
        return count;
    }

    public void pause() {
        MvLog.debug(TAG, "pause");
        // Cleared before taking the lock, so a writer holding the lock leaves its loop and
        // releases it.
        isPlaying.set(false);
        synchronized (mAudioTrackLock) {
            if (mAudioTrack != null) {
                try {
                    mAudioTrack.pause();
                } catch (IllegalStateException e) {
                    MvLog.warn(TAG, "pause error", e);
                }
            }
        }
    }

    public void stop() {
        MvLog.debug(TAG, "stop");
        isPlaying.set(false);
        synchronized (mAudioTrackLock) {
            if (mAudioTrack != null) {
                try {
                    mAudioTrack.pause();
                } catch (IllegalStateException e) {
                    MvLog.warn(TAG, "stop error", e);
                }
                // Pause followed by flush discards the buffered audio but leaves the track
                // reusable for the next write.
                mAudioTrack.flush();
            }
        }
    }

    public void stopTrack() {
        MvLog.debug(TAG, "stopTrack");
        isPlaying.set(false);
        synchronized (mAudioTrackLock) {
            if (mAudioTrack != null) {
                try {
                    // AudioTrack.stop in streaming mode lets the audio already written finish
                    // playing, unlike stop above, which flushes it.
                    mAudioTrack.stop();
                } catch (IllegalStateException e) {
                    MvLog.warn(TAG, "stopTrack error", e);
                }
            }
        }
    }

    public void release() {
        MvLog.debug(TAG, "release");
        isPlaying.set(false);
        synchronized (mAudioTrackLock) {
            if (mAudioTrack != null) {
                mAudioTrack.release();
            }
            // Set to null so that later calls see that there is no track, instead of using a
            // released one.
            mAudioTrack = null;
        }
    }

    public void setSpeed(float speed) {
        MvLog.debug(TAG, "setSpeed: " + speed);
        synchronized (mAudioTrackLock) {
            if (mAudioTrack == null) {
                return;
            }
            try {
                PlaybackParams params = mAudioTrack.getPlaybackParams();
                params = params.setSpeed(speed);
                mAudioTrack.setPlaybackParams(params);
            } catch (IllegalStateException | IllegalArgumentException e) {
                // An unsupported speed throws IllegalArgumentException and is only logged; the
                // previous speed stays in effect.
                MvLog.warn(TAG, "setSpeed error", e);
            }
        }
    }
}
