// Stand-in for the Honor UI kit listener HwOverScrollCheckListener (a vendor library no registry serves): the content
// tells the over-scroll layout its scroll direction and which of its edges it has reached.
package com.hihonor.uikit.hwoverscrolllayout.widget;

public interface HwOverScrollCheckListener {
    /** 1 when the content scrolls vertically, 0 horizontally. */
    int setChildViewScrollDirection();

    boolean isLeftEdgeReached();

    boolean isRightEdgeReached();

    boolean isTopEdgeReached();

    boolean isBottomEdgeReached();
}
