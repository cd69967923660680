/*
 * One paragraph's synthesis result: its id, its text (null is stored as empty), the audio chunks
 * received so far, and a done flag. SynthController matches requests against it by id and text.
 * done appends ENG_FLAGS, so replaying the buffer ends with the same marker the live path sends.
 */
package com.hihonor.magicvoice.selectreader.synth;

import com.hihonor.magicvoice.common.util.StringUtils;

class SynthItem {
    private final int mId;
    private final String mText;
    private final ByteArrayList mBufferArrayList;
    private boolean mIsDone;

    SynthItem(int id, String text) {
        mId = id;
        mText = text == null ? "" : text;
        mBufferArrayList = new ByteArrayList();
    }

    public boolean match(int id, String text) {
        // A null text never matches, because the stored text is never null and equals(null) is
        // false.
        return mId == id && mText.equals(text);
    }

    public boolean match(int id) {
        return mId == id;
    }

    public void done() {
        buffer().add(SynthController.ENG_FLAGS);
        mIsDone = true;
    }

    public boolean isDone() {
        return mIsDone;
    }

    public ByteArrayList buffer() {
        return mBufferArrayList;
    }

    @Override
    public String toString() {
        return "SynthItem{"
                + "id="
                + mId
                + ", text="
                + StringUtils.replaceNumber(mText)
                + ", buffer="
                + mBufferArrayList
                + ", done="
                + mIsDone
                + '}';
    }
}
