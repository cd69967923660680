/*
 * Stand-in for the Honor ID SDK's ErrorStatus: why a sign-in call failed (code and reason).
 */
package com.hihonor.honorid.core.helper.handler;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorStatus implements Parcelable {
    /** no account is signed in on the device */
    public static final int ACCOUNT_NOT_LOGGED_IN = 31;

    public static final Creator<ErrorStatus> CREATOR = new Creator<ErrorStatus>() {
        @Override
        public ErrorStatus createFromParcel(Parcel in) {
            return new ErrorStatus(in.readInt(), in.readString());
        }

        @Override
        public ErrorStatus[] newArray(int size) {
            return new ErrorStatus[size];
        }
    };

    private final int errorCode;

    private final String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorReason);
    }
}
