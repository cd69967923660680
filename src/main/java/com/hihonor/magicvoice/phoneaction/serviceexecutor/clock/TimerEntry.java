/*
 * Holds a timer duration split into hours, minutes and seconds, and builds the spoken reply by
 * filling that duration into a format string. The split happens once, in the constructor.
 * setTtsResponse later reads it to produce text such as "1小时2分5秒", and getTtsResponse returns the
 * last result.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Locale;

public class TimerEntry {
    public static final int MILLI_SECONDS = 1000;

    private static final String TAG = "TimerViewEntry";

    // 时间转换
    private static final int SECONDS_OF_MINUTE = 60;

    private static final int SECONDS_OF_HOUR = 3600;

    private static final String TIMER_FORMAT_HOUR = "%d小时";

    private static final String TIMER_FORMAT_MINUTES = "%d分钟";

    private static final String TIMER_FORMAT_MINUTES_SHORT = "%d分";

    private static final String TIMER_FORMAT_SECOND = "%d秒";

    private int mDurationInMs = 0;

    private int mRemainderHour = 0;

    private int mRemainderMinute = 0;

    private int mRemainderSecond = 0;

    private boolean mIsNeedStart = true;

    private boolean mIsInvalid = false;

    private String mTtsResponse;

    public TimerEntry(int durationInMs) {
        this.mDurationInMs = Math.max(durationInMs, 0);
        // Integer division gives whole seconds and then the split. For example, 3,725,000 ms gives
        // 3725 s, which is 1 hour, 2 minutes and 5 seconds; leftover milliseconds are dropped.
        parseDuration(durationInMs / MILLI_SECONDS);
    }

    private void parseDuration(int seconds) {
        this.mRemainderHour = seconds / SECONDS_OF_HOUR;
        int minuteAndSecond = seconds % SECONDS_OF_HOUR;
        this.mRemainderMinute = minuteAndSecond / SECONDS_OF_MINUTE;
        this.mRemainderSecond = minuteAndSecond % SECONDS_OF_MINUTE;
    }

    public int getDurationInSec() {
        // Truncates, so 1,999 ms gives 1.
        return mDurationInMs / MILLI_SECONDS;
    }

    public boolean isNeedStart() {
        return mIsNeedStart;
    }

    public void setNeedStart(boolean needStart) {
        this.mIsNeedStart = needStart;
    }

    public boolean isInvalid() {
        return mIsInvalid;
    }

    public void setIsInvalid(boolean isInvalid) {
        this.mIsInvalid = isInvalid;
    }

    /**
     * set TtsResponse
     *
     * @param ttsResponse  ttsResponse
     * @param isNeedFillTime isNeedFillTime
     */
    public void setTtsResponse(String ttsResponse, boolean isNeedFillTime) {
        // Only the flag is logged, not the response text.
        MvLog.info(TAG, "ttsResponse:[?] , isNeedFillTime: " + isNeedFillTime);
        StringBuilder durationStringRepresent = new StringBuilder();
        // When seconds follow, minutes use the shorter unit: 90,000 ms reads "1分30秒", while
        // 120,000 ms reads "2分钟".
        boolean multipleTimeUnit = mRemainderSecond > 0;
        // Zero units are left out, so a zero duration fills in an empty string.
        if (isNeedFillTime) {
            if (mRemainderHour > 0) {
                durationStringRepresent.append(String.format(Locale.ROOT, TIMER_FORMAT_HOUR, mRemainderHour));
            }
            if (mRemainderMinute > 0) {
                durationStringRepresent.append(String.format(Locale.ROOT,
                        multipleTimeUnit ? TIMER_FORMAT_MINUTES_SHORT : TIMER_FORMAT_MINUTES,
                        mRemainderMinute));
            }
            if (mRemainderSecond > 0) {
                durationStringRepresent.append(String.format(Locale.ROOT, TIMER_FORMAT_SECOND, mRemainderSecond));
            }
        }
        // When filling, ttsResponse serves as a format pattern whose single argument is the
        // duration text. Otherwise it is stored unchanged.
        mTtsResponse = isNeedFillTime
                ? String.format(Locale.ROOT, ttsResponse, durationStringRepresent.toString())
                : ttsResponse;
    }

    public String getTtsResponse() {
        return mTtsResponse;
    }
}
