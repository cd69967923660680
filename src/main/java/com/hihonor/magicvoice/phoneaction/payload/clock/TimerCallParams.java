package com.hihonor.magicvoice.phoneaction.payload.clock;

/**
 * Parameters of a timer request to the clock app: the timer length in milliseconds.
 */
public class TimerCallParams {
    private final int duration;

    public TimerCallParams(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
