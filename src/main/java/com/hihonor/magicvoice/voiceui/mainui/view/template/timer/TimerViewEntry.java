/*
 * Models a countdown card. The remaining time is kept as separate hour, minute and second
 * counters, filled by setDuration or the setters. After startTimer, a single-thread scheduled
 * executor counts them down once a second. Each tick changes the counters on the executor's thread
 * and then calls the registered TimerUpdateListener. The counters and the three flags travel
 * through a Parcel in a fixed order; the listener and executor stay local. stopTimer, disable,
 * stop and destroy all shut the executor down.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.timer;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 计时器卡片
 *
 */
public class TimerViewEntry extends ViewEntry {
    private static final String TAG = "TimerViewEntry";

    /**
     * 每小时包含秒数
     */
    public static final int SECONDS_OF_HOUR = 60 * 60;
    /**
     * 每分钟包含的秒数
     */
    public static final int SECONDS_OF_MINUTE = 60;
    public static final int MILLI_SECONDS = 1000;

    private static final String TIMER_FORMAT_HOUR = "%d小时";
    private static final String TIMER_FORMAT_MINUTES = "%d分钟";
    private static final String TIMER_FORMAT_SECOND = "%d秒";
    private static final String TIMER_FORMAT_MINUTES_SHORT = "%d分";
    private static final int MAX_SHOW_MINUTE = 59;
    private static final int MAX_SHOW_SECOND = 59;

    /**
     * Callback fired after each one-second decrement; it runs on the executor's thread, not on the
     * thread that called startTimer.
     */
    public interface TimerUpdateListener {
        void onTimerUpdate();
    }

    /**
     * Set true by both constructors and exposed through isNeedStart/setNeedStart; nothing in this
     * class acts on it.
     */
    private boolean mIsNeedStart;
    /**
     * Set by startTimer, and only copying from a newer entry can turn it false again, so after
     * stopTimer another startTimer call returns at its guard.
     */
    private boolean mIsStarted;
    /**
     * Parceled, but not copied by copyMainParamsFromNew, so an entry keeps its own invalid state
     * when refreshed from a newer one.
     */
    private boolean mIsInvalid;
    private int mDurationInMs;
    private int mRemainderSecond;
    private int mRemainderMinute;
    private int mRemainderHour;


    /**
     * Not written to the parcel: an entry rebuilt from a Parcel has no listener until
     * setTimerUpdateListener is called, and it gets a new idle executor.
     */
    private transient TimerUpdateListener mTimerUpdateListener;
    private transient ScheduledThreadPoolExecutor mExecutor;

    public TimerViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
        mDurationInMs = 0;
        mRemainderHour = 0;
        mRemainderMinute = 0;
        mRemainderSecond = 0;
        mIsNeedStart = true;
        mIsStarted = false;
        mIsInvalid = false;
        // An executor exists from construction, so stopTimer and destroy have one to shut down
        // even if the timer never ran; startTimer replaces it.
        mExecutor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * Reads must follow the exact order of writeToParcel: superclass data, four ints, then three
     * flag bytes written as 1 or 0. The defaults set first are overwritten by the parceled values.
     */
    protected TimerViewEntry(Parcel in) {
        super(in);
        mDurationInMs = 0;
        mRemainderHour = 0;
        mRemainderMinute = 0;
        mRemainderSecond = 0;
        mIsNeedStart = true;
        mIsStarted = false;
        mIsInvalid = false;
        mExecutor = new ScheduledThreadPoolExecutor(1);
        mDurationInMs = in.readInt();
        mRemainderHour = in.readInt();
        mRemainderMinute = in.readInt();
        mRemainderSecond = in.readInt();
        mIsNeedStart = in.readByte() != 0;
        mIsStarted = in.readByte() != 0;
        mIsInvalid = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TimerViewEntry> CREATOR = new Parcelable.Creator<TimerViewEntry>() {
        @Override
        public TimerViewEntry createFromParcel(Parcel in) {
            return new TimerViewEntry(in);
        }

        @Override
        public TimerViewEntry[] newArray(int size) {
            return new TimerViewEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mDurationInMs);
        dest.writeInt(mRemainderHour);
        dest.writeInt(mRemainderMinute);
        dest.writeInt(mRemainderSecond);
        dest.writeByte((byte) (mIsNeedStart ? 1 : 0));
        dest.writeByte((byte) (mIsStarted ? 1 : 0));
        dest.writeByte((byte) (mIsInvalid ? 1 : 0));
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public boolean isInvalid() {
        return mIsInvalid;
    }

    public void setIsInvalid(boolean invalid) {
        mIsInvalid = invalid;
    }

    /**
     * Stores the raw value and splits it into the three counters; a timer that is already running
     * is neither stopped nor restarted.
     */
    public void setDuration(int durationInMs) {
        mDurationInMs = durationInMs;
        parseDuration(durationInMs);
    }

    /**
     * Splits by 3600 and then 60, so the value is treated as a count of seconds: 3725 gives 1
     * hour, 2 minutes, 5 seconds.
     */
    private void parseDuration(int durationInMs) {
        mRemainderHour = durationInMs / SECONDS_OF_HOUR;
        mRemainderMinute = (durationInMs % SECONDS_OF_HOUR) / SECONDS_OF_MINUTE;
        mRemainderSecond = (durationInMs % SECONDS_OF_HOUR) % SECONDS_OF_MINUTE;
    }

    public void setRemainderHour(int remainderHour) {
        mRemainderHour = remainderHour;
    }

    public int getRemainderHour() {
        return mRemainderHour;
    }

    public void setRemainderMinute(int remainderMinute) {
        mRemainderMinute = remainderMinute;
    }

    public int getRemainderMinute() {
        return mRemainderMinute;
    }

    public void setRemainderSecond(int second) {
        mRemainderSecond = second;
    }

    public int getRemainderSecond() {
        return mRemainderSecond;
    }

    public boolean isNeedStart() {
        return mIsNeedStart;
    }

    public void setNeedStart(boolean needStart) {
        mIsNeedStart = needStart;
    }

    @Override
    public void destroy() {
        MvLog.info(TAG, "destroy");
        if (null != mExecutor) {
            mExecutor.shutdown();
        }
        super.destroy();
    }

    /**
     * Uses <= 0, so negative counters, for example ones set through the setters, also count as
     * finished.
     */
    public boolean isFinished() {
        return mRemainderHour <= 0 && mRemainderMinute <= 0
                && mRemainderSecond <= 0;
    }

    public void setTimerUpdateListener(TimerUpdateListener listener) {
        mTimerUpdateListener = listener;
    }

    /**
     * Starts at most once per entry; the first tick comes one second after the call, then one
     * every second at a fixed rate.
     */
    public void startTimer() {
        if (mIsStarted) {
            MvLog.info(TAG, "timer has started!");
            return;
        }
        MvLog.info(TAG, "TimerViewEntry startTimer mIsStarted will set true");
        mIsStarted = true;
        // Discards the constructor's idle executor with shutdownNow before a fresh one is made for
        // the ticks.
        if (null != mExecutor) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        mExecutor = new ScheduledThreadPoolExecutor(1);
        mExecutor.scheduleAtFixedRate(() -> {
            // Once every counter is zero the executor stops itself, and the listener is not called
            // for that tick.
            if (mRemainderHour <= 0 && mRemainderMinute <= 0 && mRemainderSecond <= 0) {
                if (null != mExecutor) {
                    mExecutor.shutdown();
                }
                return;
            }
            // Borrows like a clock: 1:00:00 becomes 0:59:59, and 0:05:00 becomes 0:04:59.
            if (mRemainderSecond == 0) {
                mRemainderSecond = MAX_SHOW_SECOND;
                if (mRemainderMinute == 0) {
                    mRemainderMinute = MAX_SHOW_MINUTE;
                    mRemainderHour--;
                } else {
                    mRemainderMinute--;
                }
            } else {
                mRemainderSecond--;
            }
            if (null != mTimerUpdateListener) {
                mTimerUpdateListener.onTimerUpdate();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Only stops further ticks; the counters keep their current values and mIsStarted stays true.
     */
    public void stopTimer() {
        MvLog.info(TAG, "stopTimer");
        if (null != mExecutor) {
            mExecutor.shutdown();
        }
    }

    @Override
    public void disable() {
        super.disable();
        stopTimer();
    }

    @Override
    public void copyMainParamsFromNew(ViewEntry newEntry) {
        super.copyMainParamsFromNew(newEntry);
        if (newEntry instanceof TimerViewEntry) {
            TimerViewEntry newTimerViewEntry = (TimerViewEntry) newEntry;
            mIsNeedStart = newTimerViewEntry.mIsNeedStart;
            mIsStarted = newTimerViewEntry.mIsStarted;
            mDurationInMs = newTimerViewEntry.mDurationInMs;
            mRemainderHour = newTimerViewEntry.mRemainderHour;
            mRemainderMinute = newTimerViewEntry.mRemainderMinute;
            mRemainderSecond = newTimerViewEntry.mRemainderSecond;
        }
    }

    /**
     * Stopping the card is handled as destroying it, so the executor is shut down as well.
     */
    @Override
    public void stop() {
        destroy();
    }
}
