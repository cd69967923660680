/*
 * Wraps one streaming AudioTrack built from AudioConfig: it writes PCM bytes, starts playback on
 * demand, and supports pause, stop and release. The track lives in an Optional that is empty when
 * creation fails or after release, and then every operation does nothing or write returns -1. With
 * isNeedRelease set, each write schedules release on the main handler 250 ms later, so writes only
 * succeed until that delayed release runs.
 */
package com.hihonor.magicvoice.phonebase.audioplayer;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.Optional;

public class CustomAudioStreamTrack {
    private static final String TAG = "CustomAudioStreamTrack";
    /**
     * The buffer is four times the platform minimum for the configured rate and format.
     */
    private static final int BUFFER_MULTIPLES = 4;
    private static final long DELAY_TIME = 250;
    private static final int DEFAULT_WRITE_BYTES = -1;
    private final boolean isNeedRelease;

    private Optional<AudioTrack> mAudioTrack;

    public CustomAudioStreamTrack(boolean isNeedRelease) {
        this.mAudioTrack = createAudioTrack();
        this.isNeedRelease = isNeedRelease;
    }

    private Optional<AudioTrack> createAudioTrack() {
        MvLog.debug(TAG, "createAudioTrack");
        AudioTrack audioTrack = new AudioTrack(AudioConfig.createAudioAttributes(),
                AudioConfig.createAudioFormat(),
                AudioConfig.getMinBufferSize(BUFFER_MULTIPLES),
                AudioTrack.MODE_STREAM,
                AudioManager.AUDIO_SESSION_ID_GENERATE);

        // A track that failed to initialise is released at once, so the empty Optional never holds
        // a half-built native track.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            MvLog.warn(TAG, "createAudioTrack null");
            return Optional.empty();
        } else {
            return Optional.of(audioTrack);
        }
    }

    /**
     * Despite its name, the second argument is the starting offset into bytes. Passing 0 with a
     * 4800-byte array writes all 4800 bytes and returns 4800 if the track accepts them. The result
     * is -1 when there is no usable track.
     */
    public int write(byte[] bytes, int length) {
        AudioTrack audioTrack = null;
        if (mAudioTrack.isPresent()) {
            audioTrack = mAudioTrack.get();
        }
        if (audioTrack == null) {
            return DEFAULT_WRITE_BYTES;
        }
        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return DEFAULT_WRITE_BYTES;
        }
        return writeAndPlay(audioTrack, bytes, length);
    }

    private int writeAndPlay(AudioTrack audioTrack, byte[] bytes, int count) {
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play();
        }
        // Tracks how many bytes are still unwritten from the offset to the end of the array, so a
        // partial write of 1000 out of 4800 leaves 3800 for the next call.
        int length = bytes.length - count;
        while (count < bytes.length) {
            int rst = audioTrack.write(bytes, count, length);
            // A zero or negative result (no progress or an error code) stops the loop, and the
            // offset reached so far is returned.
            if (rst > 0) {
                count += rst;
                length -= rst;
            } else {
                MvLog.warn(TAG,
                        "writeAndPlay error:" + rst + ";count:" + count + ";len:" + bytes.length);
                break;
            }
        }
        MvLog.debug(TAG, "writeAndPlay");
        if (isNeedRelease) {
            // Every write reschedules a release, and release is idempotent because it empties the
            // Optional, so repeated posts do no harm.
            PlatformAppMgr.Tools.MAIN_HANDLER.postDelayed(this::release, DELAY_TIME);
        }
        return count;
    }

    public void pause() {
        MvLog.debug(TAG, "pause");
        if (mAudioTrack.isPresent()) {
            try {
                mAudioTrack.get().pause();
            } catch (IllegalStateException e) {
                MvLog.warn(TAG, "pause error", e);
            }
        }
    }

    public void stop() {
        MvLog.debug(TAG, "stop");
        if (mAudioTrack.isPresent()) {
            try {
                // stop pauses rather than stopping the track, then flushes the queued data, so a
                // later write can call play and resume without recreating the track.
                mAudioTrack.get().pause();
            } catch (IllegalStateException e) {
                MvLog.warn(TAG, "stop error", e);
            }
            mAudioTrack.get().flush();
        }
    }

    public void release() {
        MvLog.debug(TAG, "release");
        mAudioTrack.ifPresent(AudioTrack::release);
        mAudioTrack = Optional.empty();
    }
}
