package com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry;

/**
 * Footer view entry, mainly used to fill in the space of the list view.
 *
 */
public class FooterViewEntry extends ViewEntry {
    public static final int VIEW_TYPE = 0;

    /**
     * FooterViewEntry constructor
     */
    public FooterViewEntry() {
        super(VIEW_TYPE);
    }

    /**
     * FooterViewEntry constructor
     */
    public FooterViewEntry(int viewHeight) {
        // This constructor marks the animation as ended and sets the height; the no-argument one
        // leaves status 0 and height 0.
        super(VIEW_TYPE);
        getAnimateStatusInfo().setAnimateStatus(AnimateStatusInfo.ANIMATION_EXECUTE_END);
        setViewHeight(viewHeight);
    }
}
