/*
 * Holds the selected range's start and end offsets and its text.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect;

public class SelectionInfo {
    public int mStart;

    public int mEnd;

    public String mSelectionContent;
}
