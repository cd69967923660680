package com.hihonor.magicvoice.ui.floatball.callback;

import android.graphics.PointF;

/**
 * Touch, drag and guide events of the float ball, told by the drag helper and the delete guide to the overlay.
 */
public interface EventCallBack {
    void onFloatBallTouchDown();

    void onFloatBallTouchMove();

    /**
     * The ball was let go after a drag.
     *
     * @param oldKeyPosition where the drag started (raw screen coordinates)
     * @param newKeyPosition where it ended
     */
    void onFloatBallDragFinished(PointF oldKeyPosition, PointF newKeyPosition);

    /**
     * The ball was dropped on the trash: its window is to close.
     */
    void destroyWindowByDrag();

    void removeFloatBallDeleteGuideView();

    void removeDeleteGuideViewWithAnimator();

    void startHalfHideDelay();

    void cancelHalfHideDelay();

    void setHadShowGuide(boolean isShow);
}
