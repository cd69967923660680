package com.hihonor.magicvoice.phonebase.contentsensor;

import android.content.ComponentName;

/**
 * Activity state change listener
 */
public interface ActivityStateListener {
    /**
     * Callback notification for activity start
     *
     * @param component The activity code
     */
    default void activityStarting(ComponentName component) {
    }

    /**
     * Callback notification of activity exit
     *
     * @param component The activity code
     */
    void activityPaused(ComponentName component);

    /**
     * Callback notification of activity in focus
     *
     * @param component The activity code
     * @param windowMode The activity window mode
     */
    void activityResumed(ComponentName component, int windowMode);
}
