package com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry;

/**
 * A collection of view information in the message list.
 *
 */
public class HumanMessageViewEntry extends ViewEntry {
    public static final int VIEW_TYPE = 1;
    /**
     * Null until setText is called; unlike RobotMessageViewEntry there is no fallback text.
     */
    private String mText;

    /**
     * Constructor
     */
    public HumanMessageViewEntry() {
        super(VIEW_TYPE);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }
}
