/*
 * Turns the start and end frame numbers of a detected key phrase into byte offsets in the audio
 * stream, at 320 bytes per frame. The first non-empty buffer given to parse is read as a header
 * that holds the two frames as little-endian 16-bit values at bytes 0–1 and 2–3. When the header
 * has no boundary, setKeyPhraseBoundary can supply one instead. A boundary is taken only once
 * until reset. isUserContent compares mCurrent, which this class changes only in reset, against
 * the end offset.
 */
package com.hihonor.magicvoice.wakeup.oneshot;

import com.hihonor.magicvoice.wakeup.util.Logger;

class OneShotAudio {
    private static final String TAG = "OneShotAudio";

    private static final int BUFF_OFFSET_0 = 0;

    private static final int BUFF_OFFSET_1 = 1;

    private static final int BUFF_OFFSET_2 = 2;

    private static final int BUFF_OFFSET_3 = 3;

    private static final int DSP_INFO_HEADER_LEN = 8;

    private static final int FRAME_PROPORTION = 4;

    private static final int END_FRAME_TRANS_OFFSET = 11;

    private static final int END_FRAME_OFFSET = 0;

    private static final int END_BYTE_OFFSET = 0;

    private static final int ONE_FRAME_DATA_SIZE = 320;

    private static final int DSP_MAX_BUF = 199;

    private int mBegin;

    private int mEnd;

    int mCurrent;

    private boolean mIsHeader = true;

    void reset(){
        mBegin = 0;
        mEnd = 0;
        mCurrent = 0;
        mIsHeader = true;
    }

    /**
     * With no boundary set, mEnd is 0, so any non-negative mCurrent counts as user content.
     */
    boolean isUserContent() {
        return mCurrent >= (mEnd - END_BYTE_OFFSET);
    }

    public int parseEndFrame(byte[] raw) {
        if (raw.length < DSP_INFO_HEADER_LEN) {
            Logger.error(TAG, "parseHeader error");
            return -1;
        }
        // The high byte is not masked, so a value of 0x80 or more makes the result negative, and
        // the range check then replaces it with 199.
        int endFrame = (raw[BUFF_OFFSET_3] << 8) + signedByteToInt(
                raw[BUFF_OFFSET_2]);
        if (endFrame < 0 || endFrame > DSP_MAX_BUF) {
            Logger.warn(TAG, "invalid end_frame: " + endFrame);
            endFrame = DSP_MAX_BUF;
        }
        // from frame to index
        endFrame += END_FRAME_TRANS_OFFSET;
        // For example, bytes 0x10 and 0x00 at offsets 2 and 3 give 16, then (16 + 11) / 4 = 6.
        return endFrame / FRAME_PROPORTION;
    }

    void parse(byte[] raw) {
        if (raw == null || raw.length == 0) {
            return;
        }
        // A header shorter than 8 bytes is rejected by parseHeader but still clears the flag, so
        // later buffers are never read as a header.
        if (mIsHeader) {
            parseHeader(raw);
            mIsHeader = false;
            return;
        }
    }

    void setKeyPhraseBoundary(int start, int end) {
        // Once a boundary is set, mEnd is at least 319, so later boundaries are ignored until
        // reset.
        if (mEnd > END_BYTE_OFFSET) {
            Logger.warn(TAG, "already set boundary, ignore " + start + ", " + end);
            return;
        }
        setBoundary(start, end);
    }

    private void setBoundary(int start, int end) {
        if (start < 0 || start > DSP_MAX_BUF) {
            Logger.warn(TAG, "invalid start_frame: " + start);
            start = 0;
        }
        if (end < 0 || end > DSP_MAX_BUF) {
            Logger.warn(TAG, "invalid end_frame: " + end);
            end = DSP_MAX_BUF;
        }
        end += END_FRAME_OFFSET;
        // For example, start 2 and end 5 give mBegin 640 and mEnd 1919, which is the last byte of
        // frame 5.
        mBegin = getFrameBeginIndex(start);
        mEnd = getFrameEndIndex(end);
        Logger.info(TAG, "begin_frame: " + start + ", end_frame: " + end);
    }

    private void parseHeader(byte[] raw) {
        if (raw.length < DSP_INFO_HEADER_LEN) {
            Logger.error(TAG, "parseHeader error");
            return;
        }
        int start = (raw[BUFF_OFFSET_1] << 8) + signedByteToInt(
                raw[BUFF_OFFSET_0]);
        int end = (raw[BUFF_OFFSET_3] << 8) + signedByteToInt(
                raw[BUFF_OFFSET_2]);
        // Both frames being zero means the header carries no boundary, which leaves it to
        // setKeyPhraseBoundary.
        if (start == END_BYTE_OFFSET && end == END_BYTE_OFFSET) {
            Logger.warn(TAG, "no boundary in header");
            return;
        }
        setBoundary(start, end);
    }

    private int getFrameBeginIndex(int beginFrame) {
        if (beginFrame >= 0) {
            return beginFrame * ONE_FRAME_DATA_SIZE;
        }
        return END_BYTE_OFFSET;
    }

    private int getFrameEndIndex(int endFrame) {
        if (endFrame >= 0) {
            return (endFrame + 1) * ONE_FRAME_DATA_SIZE - 1;
        }
        return END_BYTE_OFFSET;
    }

    private int signedByteToInt(byte b) {
        return b & 0xff;
    }


}
