package com.hihonor.magicvoice.voiceui.mainui.view.template.expandable;

/**
 * OnExpandStateChangeListener
 *
 */
public interface OnExpandStateChangeListener {
    /**
     * called when the ExpandableTextView change state. you can save this state.
     *
     *
     * @param expandableTextView  expandable text view
     * @param isExpanded          isExpanded flag
     */
    void onExpandStateChanged(Expandable expandableTextView, boolean isExpanded);
}
