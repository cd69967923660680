/*
 * Carries a command from this side to the UI, together with a display type, a model state and text
 * to show, packed as a Parcelable. The command codes are the 2xx constants for the incoming-call
 * flow plus one separate value, 418. The Parcel constructor reads the four fields back in exactly
 * the order writeToParcel writes them: three ints, then the string.
 */
package com.hihonor.ziri.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ParamsToUi
 */
public class ParamsToUi implements Parcelable {
    /**
     * Android finds this static field to unparcel instances, and each call delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ParamsToUi> CREATOR = new Creator<ParamsToUi>() {
        @Override
        public ParamsToUi createFromParcel(Parcel source) {
            return new ParamsToUi(source);
        }

        @Override
        public ParamsToUi[] newArray(int size) {
            return new ParamsToUi[size];
        }
    };
    /**
     * The Command type incomingprepareok.
     */
    public static final int COMMAND_TYPE_INCOMING_PREPARED_OK = 201;
    /**
     * The Command type incomingcallbroadcastend.
     */
    public static final int COMMAND_TYPE_INCOMING_CALL_BROADCAST_END = 202;
    /**
     * The Command type incomingcallanswer.
     */
    public static final int COMMAND_TYPE_INCOMING_CALL_ANSWER = 203;
    /**
     * The Command type incomingcallhangup.
     */
    public static final int COMMAND_TYPE_INCOMING_CALL_HANGUP = 204;
    /**
     * The Command type hicall.
     */
    public static final int COMMAND_TYPE_HICALL = 418;
    private int mCmdType;
    private int mDisplayType;
    private int mModelState;
    private String mDisplayContent;

    /**
     * ParamsToUi
     *
     * @param cmdType        cmdType
     * @param displayType    displayType
     * @param modelState     modelState
     * @param displayContent displayContent
     */
    public ParamsToUi(int cmdType, int displayType, int modelState, String displayContent) {
        this.mCmdType = cmdType;
        this.mDisplayType = displayType;
        this.mModelState = modelState;
        this.mDisplayContent = displayContent;
    }

    /**
     * 构造
     *
     * @param pIn pIn
     */
    protected ParamsToUi(Parcel pIn) {
        // The order must match writeToParcel, because Parcel keeps no field names; a swap would
        // silently put one int into the wrong field.
        this.mCmdType = pIn.readInt();
        this.mDisplayType = pIn.readInt();
        this.mModelState = pIn.readInt();
        this.mDisplayContent = pIn.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCmdType);
        dest.writeInt(this.mDisplayType);
        dest.writeInt(this.mModelState);
        // A null mDisplayContent is allowed here, and the reader's readString returns null for it.
        dest.writeString(this.mDisplayContent);
    }
}
