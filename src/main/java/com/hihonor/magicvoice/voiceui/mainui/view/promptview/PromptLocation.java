/*
 * Character range of one prompt slot: start is the start marker's index and end is one past the
 * end marker.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.promptview;

/**
 *  开始和结束的位置
 */
public class PromptLocation {

    public PromptLocation(int start, int end) {
        this.end = end;
        this.start = start;
    }

    /**
     * 提词槽的开始位置
     */
    public int start;

    /**
     * 提词槽的结束位置
     */
    public int end;
}
