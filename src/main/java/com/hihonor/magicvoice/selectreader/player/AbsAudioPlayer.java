/*
 * Keeps one shared play state and the current play index for audio players. Each lifecycle call
 * (prepare, play, pause, resume, stop, reset, release) logs itself and stores one state constant.
 * Subclasses call these super methods first and then read getPlayState from other threads, so the
 * state sits behind mStateLock while the index is volatile. The constants are ordered so that
 * comparisons carry meaning: isPlaying counts only the two highest values, prepare and play.
 */
package com.hihonor.magicvoice.selectreader.player;

import com.hihonor.magicvoice.common.log.MvLog;

abstract class AbsAudioPlayer extends AbsPlayer {
    /**
     * Idle state
     */
    public static final int PLAY_STATE_IDLE = 0;
    /**
     * Release complete
     */
    public static final int PLAY_STATE_RELEASE = 1;
    /**
     * Stop playing
     */
    public static final int PLAY_STATE_STOP = 2;
    /**
     * Pause playing
     */
    public static final int PLAY_STATE_PAUSE = 3;
    /**
     * Ready to play
     */
    public static final int PLAY_STATE_PREPARE = 4;
    /**
     * Playing
     */
    public static final int PLAY_STATE_PLAY = 5;

    private static final String TAG = "PlayerAudioBase";
    private static final int DEFAULT_PLAY_INDEX = -1;

    /**
     * Written by play and reset, read through getPlayIndex; volatile makes the write visible
     * without the lock. It is 0, not DEFAULT_PLAY_INDEX, until the first reset.
     */
    private volatile int mPlayIndex;
    private int mPlayState = PLAY_STATE_IDLE;
    private final Object mStateLock = new Object();

    @Override
    public void prepare() {
        MvLog.info(TAG, "prepare");
        setPlayState(PLAY_STATE_PREPARE);
    }

    @Override
    public void play(int playIndex, long delay) {
        MvLog.info(TAG, "play index=" + playIndex + ",delay=" + delay);
        // The index is stored before the state turns to play, so a thread that reads the play
        // state through the lock also sees this index.
        mPlayIndex = playIndex;
        setPlayState(PLAY_STATE_PLAY);
    }

    @Override
    public void pause() {
        MvLog.info(TAG, "pause");
        setPlayState(PLAY_STATE_PAUSE);
    }

    @Override
    public void resume() {
        MvLog.info(TAG, "resume");
        setPlayState(PLAY_STATE_PLAY);
    }

    @Override
    public void stop() {
        MvLog.info(TAG, "stop");
        setPlayState(PLAY_STATE_STOP);
    }

    @Override
    public void reset() {
        MvLog.info(TAG, "reset");
        setPlayState(PLAY_STATE_IDLE);
        // Example: after reset the state is 0 and getPlayIndex returns -1 until the next play.
        mPlayIndex = DEFAULT_PLAY_INDEX;
    }

    @Override
    public void release() {
        MvLog.info(TAG, "release");
        setPlayState(PLAY_STATE_RELEASE);
    }

    @Override
    public boolean isPlaying() {
        // Example: PREPARE (4) and PLAY (5) return true; PAUSE (3), STOP (2), RELEASE (1) and IDLE
        // (0) return false.
        return getPlayState() >= PLAY_STATE_PREPARE;
    }

    /**
     * Set play state
     *
     * @param state play state
     */
    private void setPlayState(int state) {
        MvLog.info(TAG, "setPlayState: " + state);
        synchronized (mStateLock) {
            mPlayState = state;
        }
    }

    /**
     * Get play state
     *
     * @return play state
     */
    protected int getPlayState() {
        synchronized (mStateLock) {
            return mPlayState;
        }
    }

    public abstract void setOnPlayCompleteListener(OnPlayCompleteListener listener);

    abstract void writeAudio(int playIndex, byte[] data);

    protected int getPlayIndex() {
        return mPlayIndex;
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete(int playIndex);
    }
}
