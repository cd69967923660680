/*
 * A Parcelable holder for one int animation status, expected to be one of the three constants not
 * executed, executing and ended, and starting as not executed. writeToParcel and the Parcel
 * constructor write and read that single int in the same order, and CREATOR lets Android rebuild
 * instances from a Parcel.
 */
package com.hihonor.magicvoice.voiceui.interaction.api.template;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimateStatusInfo implements Parcelable {
    public static final int ANIMATION_NO_EXECUTE = 0;

    public static final int ANIMATION_EXECUTE_ING = 1;

    public static final int ANIMATION_EXECUTE_END = 2;

    private int mAnimateStatus = ANIMATION_NO_EXECUTE;

    public AnimateStatusInfo() {
    }

    protected AnimateStatusInfo(Parcel in) {
        mAnimateStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAnimateStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimateStatusInfo> CREATOR = new Creator<AnimateStatusInfo>() {
        @Override
        public AnimateStatusInfo createFromParcel(Parcel in) {
            return new AnimateStatusInfo(in);
        }

        @Override
        public AnimateStatusInfo[] newArray(int size) {
            return new AnimateStatusInfo[size];
        }
    };

    public int getAnimateStatus() {
        return mAnimateStatus;
    }

    /**
     * Stores any int without checking it against the three constants.
     */
    public void setAnimateStatus(int animateStatus) {
        mAnimateStatus = animateStatus;
    }
}
