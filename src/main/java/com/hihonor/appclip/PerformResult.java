/*
 * Describes the outcome of performing an action: a session number, the next action type, a voice
 * tip, the name of a parameter to confirm and an optional embedded view surface, all sent through
 * a Parcel in a fixed field order.
 */
package com.hihonor.appclip;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceControlViewHost;

public class PerformResult implements Parcelable {
    public static final int FLAG_SHOW_EMBEDVIEW = 1;
    public static final int STATUS_COMPLETED_EXIT = 0;
    public static final int STATUS_COMPLETED_CONTINUE = 1;
    public static final int STATUS_CONFIRM_PARAMETER = 2;
    public static final String EMBEDDEDVIEW_WIDTH_KEY = "embeddedview_width";
    public static final String EMBEDDEDVIEW_HEIGHT_KEY = "embeddedview_height";
    public int mSession = 0;
    public int mNextActionType;
    public String mVoiceTip = "";
    public String mConfirmParameterName;
    public SurfaceControlViewHost.SurfacePackage mEmbedView;
    private static int sLastSession = 0;

    /**
     * Each new instance takes the next number from a static counter and wraps to 1 after
     * Integer.MAX_VALUE, so numbers stay positive: the first instance gets 1, and one made when
     * the counter is at Integer.MAX_VALUE gets 1 again.
     */
    public PerformResult() {
        int session = sLastSession;
        if (session >= Integer.MAX_VALUE) {
            session = 1;
        } else {
            session += 1;
        }
        sLastSession = session;
        this.mSession = session;
    }

    /**
     * Rebuilds a received result without touching the static counter, so mSession keeps the
     * sender's number.
     */
    protected PerformResult(Parcel in) {
        this.mSession = in.readInt();
        this.mNextActionType = in.readInt();
        this.mVoiceTip = in.readString();
        this.mConfirmParameterName = in.readString();
        this.mEmbedView = (SurfaceControlViewHost.SurfacePackage)in.readParcelable((ClassLoader)null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mSession);
        dest.writeInt(this.mNextActionType);
        dest.writeString(this.mVoiceTip);
        dest.writeString(this.mConfirmParameterName);
        dest.writeParcelable(this.mEmbedView, 0);
    }

    public static final Parcelable.Creator<PerformResult> CREATOR = new Parcelable.Creator<PerformResult>() {
        @Override
        public PerformResult createFromParcel(Parcel in) {
            return new PerformResult(in);
        }

        @Override
        public PerformResult[] newArray(int size) {
            return new PerformResult[size];
        }
    };
}
