package com.hihonor.magicvoice.selectreader.player;

/**
 * prepare, play, stop and reset are protected, so only subclasses and this package drive them.
 * pause, resume, release, setSpeed and the queries are public.
 */
abstract class AbsPlayer {
    protected abstract void prepare();

    /**
     * Start playing
     *
     * @param playIndex Split playing progress
     * @param delay Delayed playing time
     */
    protected abstract void play(int playIndex, long delay);

    /**
     * Pause playing
     */
    public abstract void pause();

    /**
     * Resume playing
     */
    public abstract void resume();

    /**
     * Stop playing
     */
    protected abstract void stop();

    /**
     * Reset playback parameters
     */
    protected abstract void reset();

    /**
     * Release resources
     */
    public abstract void release();

    /**
     * Set playback speed
     *
     * @param speed Playback speed
     */
    public abstract void setSpeed(float speed);

    /**
     * Whether playing
     *
     * @return playing return true
     */
    public abstract boolean isPlaying();

    /**
     * Whether there is stored data
     *
     * @return there is no return true
     */
    public abstract boolean isDataEmpty();
}
