/*
 * Callbacks that both media managers fire when playback starts, stops, completes or fails. Every
 * method has a default, so implementers override only the events they need, and an unhandled error
 * is still logged.
 */
package com.hihonor.magicvoice.voiceui.common.media;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 媒体播放器的回调
 *
 */
public interface MediaManagerListener {

    /**
     * onComplete
     */
    default void onComplete() {
    }

    /**
     * onError
     *
     * @param message 错误信息
     * @param what 错误详情
     */
    default void onError(int message, int what) {
        // Both managers pass the player's what code first and its extra code second.
        MvLog.error(GuideMediaManager.TAG, "onError message = "
                + message + " , what = " + what);
    }

    /**
     * onStart
     */
    default void onStart() {
    }

    /**
     * onStop
     */
    default void onStop() {
    }
}
