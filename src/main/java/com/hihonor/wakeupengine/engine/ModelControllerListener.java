package com.hihonor.wakeupengine.engine;

/**
 * Receives the re-enrollment result and whether "cloud=true" was given.
 */
public interface ModelControllerListener {
    /**
     * Called when reenrollment finish.
     *
     * @param isSucc True for success or false for fail.
     */
    void onReEnrollComplete(boolean isSucc, boolean isCloud);
}
