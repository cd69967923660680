/*
 * Carries a TTS id, the text to speak and the wait time that sets the interrupt interval, and can
 * be passed across processes as a Parcelable. The constructors and the setter keep the 2000
 * default unless a positive wait time is given. writeToParcel and the Parcel constructor use the
 * same field order.
 */
package com.hihonor.magicvoice.phoneaction.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可打断播报信息
 */
public class InterruptTtsInfo implements Parcelable {
    /**
     * 文本id
     */
    private String ttsId;

    /**
     * 播报内容
     */
    private String tts;

    /**
     * 可打断状态播报时长用于控制打断间隔时间，越大打断间隔越长;反之越短
     */
    private long interruptWaitTime = 2000L;

    /**
     * Reads must follow the write order ttsId, tts, interruptWaitTime. A null parcel leaves ttsId
     * and tts null and the wait time at 2000.
     */
    protected InterruptTtsInfo(Parcel in) {
        if(in != null){
            ttsId = in.readString();
            tts = in.readString();
            interruptWaitTime = in.readLong();
        }
    }

    /**
     * Leaves ttsId null. For example, a wait time of 0 or -5 keeps 2000, while 3000 is stored as
     * 3000.
     */
    public InterruptTtsInfo(String tts, long interruptWaitTime) {
        this.tts = tts;
        if (interruptWaitTime > 0) {
            this.interruptWaitTime = interruptWaitTime;
        }
    }

    /**
     * 关键指示信息初始化
     *
     * @param ttsId id
     * @param tts   消息内容
     * @param interruptWaitTime 等待时长
     */
    public InterruptTtsInfo(String ttsId, String tts, long interruptWaitTime) {
        this.ttsId = ttsId;
        this.tts = tts;
        if (interruptWaitTime > 0) {
            this.interruptWaitTime = interruptWaitTime;
        }
    }

    public static final Creator<InterruptTtsInfo> CREATOR = new Creator<InterruptTtsInfo>() {
        @Override
        public InterruptTtsInfo createFromParcel(Parcel in) {
            return new InterruptTtsInfo(in);
        }

        @Override
        public InterruptTtsInfo[] newArray(int size) {
            return new InterruptTtsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing, which a later read would not match.
        if(dest != null){
            dest.writeString(ttsId);
            dest.writeString(tts);
            dest.writeLong(interruptWaitTime);
        }
    }

    public String getTtsId() {
        return ttsId;
    }

    public void setTtsId(String ttsId) {
        this.ttsId = ttsId;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public long getInterruptWaitTime() {
        return interruptWaitTime;
    }

    public void setInterruptWaitTime(long interruptWaitTime) {
        // Non-positive values are ignored, the same rule the constructors apply.
        if(interruptWaitTime <= 0){
            return;
        }
        this.interruptWaitTime = interruptWaitTime;
    }
}
