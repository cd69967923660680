// Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubbleStyle of the Honor UI kit (a vendor library no registry
// serves): the styles of a tip bubble.
package com.hihonor.uikit.hnbubble.widget;

public final class HnBubbleStyle {
    /** Which side of the bubble its arrow points out of, towards the anchor. */
    public enum ArrowDirection {
        TOP, BOTTOM, START, END
    }

    private HnBubbleStyle() {
    }
}
