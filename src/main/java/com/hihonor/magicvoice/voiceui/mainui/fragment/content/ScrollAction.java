/*
 * Tracks one touch gesture to tell whether it was an upward swipe of more than CHANGE_VALUE in y.
 * pressDown starts a gesture, onMove records upward movement while pressed, pressUp ends it, and
 * isBottomMoveUp reads the result; reset clears the state between gestures.
 */
package com.hihonor.magicvoice.voiceui.mainui.fragment.content;

/**
 * 滑动状态
 */
public class ScrollAction {
    private static final int CHANGE_VALUE = 100;
    private int actionDownY = 0;
    private int actionUpY = 0;
    private boolean isMoveUp = false;
    private boolean isPressing = false;
    private boolean isOnDownRecyclerViewBottom = false;
    private boolean isOnUpRecyclerViewBottom = false;
    /**
     * Set only by pressDown and not cleared by reset, so it keeps the last gesture's value.
     */
    private boolean isRecyclerViewCanScrolling;

    public void pressDown(int actionDownY, boolean isOnDownRecyclerViewBottom,
            boolean isRecyclerViewCanScrolling) {
        this.isPressing = true;
        this.actionDownY = actionDownY;
        this.isOnDownRecyclerViewBottom = isOnDownRecyclerViewBottom;
        this.isRecyclerViewCanScrolling = isRecyclerViewCanScrolling;
    }

    public void pressUp(int actionUpY, boolean isOnUpRecyclerViewBottom) {
        isPressing = false;
        this.actionUpY = actionUpY;
        this.isOnUpRecyclerViewBottom = isOnUpRecyclerViewBottom;
    }

    public void reset() {
        this.actionDownY = 0;
        this.actionUpY = 0;
        this.isMoveUp = false;
        this.isPressing = false;
        this.isOnDownRecyclerViewBottom = false;
        this.isOnUpRecyclerViewBottom = false;
    }

    public void onMove(int actionY) {
        // Once set, a later downward move in the same gesture does not clear it; only reset does.
        if (this.isPressing && actionY < this.actionDownY) {
            this.isMoveUp = true;
        }
    }

    public boolean isBottomMoveUp() {
        if (isRecyclerViewCanScrolling) {
            // Example: down at 500 and up at 350 gives 150, above 100. When the list can scroll,
            // it must also have been at its bottom at both press and release.
            boolean downUp = (isMoveUp && actionDownY - actionUpY > CHANGE_VALUE);
            boolean onRecyclerViewBottom = (isOnDownRecyclerViewBottom && isOnUpRecyclerViewBottom);
            return downUp && onRecyclerViewBottom;
        } else {
            return isMoveUp && actionDownY - actionUpY > CHANGE_VALUE;
        }
    }
}
