package com.hihonor.magicvoice.voiceui.mainui.floatmic;

/**
 * View state external method
 *
 */
public interface IViewStateOutFunc {
    /**
     * 是否处于收音状态
     *
     * @return 是否处于收音状态
     */
    default boolean isInSoundReceiveStatus() {
        // Implementations that do not override this never report the sound-receive state.
        return false;
    }

    /**
     * 重新绘制布局
     */
    default void drawLayoutAgain() {
    }
}
