package com.hihonor.magicvoice.ui.floatball.callback;

/**
 * Life of the float ball window, told to the feature that owns it.
 */
public interface FloatWindowLifeCycle {
    /**
     * The window was added.
     */
    void onCreate();

    /**
     * The window was removed.
     */
    void onDestroy();

    /**
     * The user dragged the ball onto the trash.
     */
    void onDestroyByDrag();
}
