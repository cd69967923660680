package com.hihonor.magicvoice.selectreader.player;

/**
 * STATUS_* values go to onPlayerStatusChange, and the 100-series values go to
 * onPlayerButtonStatusChange. Keep the two ranges apart. These numbers differ from
 * AbsAudioPlayer's PLAY_STATE_* values: pause is 2 here but 3 there.
 */
public interface OnPlayerListener {
    /**
     * Idle state
     */
    int STATUS_IDLE = 0;
    /**
     * Playing state
     */
    int STATUS_PLAY = 1;
    /**
     * Pause state
     */
    int STATUS_PAUSE = 2;
    /**
     * End state
     */
    int STATUS_END = 3;

    /**
     * Forward and backward buttons are available
     */
    int BOTH_CAN = 100;

    /**
     * Forward button is unavailable
     */
    int UN_FORWARD = 101;

    /**
     * Backward button is unavailable
     */
    int UN_BACKWARD = 102;

    /**
     * Player status change callback
     *
     * @param state Player state
     */
    void onPlayerStatusChange(int state);

    /**
     * Obtain the current application name
     *
     * @param appName application name
     */
    void onPlayerAppName(String appName);

    /**
     * Obtain the number of payloads for the current playback
     *
     * @param size number of payloads
     */
    void onPlayerDuration(int size);

    /**
     * Button status change callback
     *
     * @param state button state
     */
    void onPlayerButtonStatusChange(int state);
}
