/*
 * Carries one voice-service reply across process boundaries as an Android Parcelable. It holds
 * three strings (text to speak, text to show, a result code) and three nested parcelable parts for
 * ASR display, text display and speech. Because a Parcel stores no field names, writeToParcel and
 * the Parcel constructor must visit the six fields in the same order.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

public class Response implements Parcelable {
    private String ttsText;

    private String displayText;

    private String resultCode;

    private DisplayAsr commandUserInteractionDisplayAsr;

    private DisplayText commandUserInteractionDisplayText;

    private Speak commandUserInteractionSpeak;

    /**
     * Android finds this static CREATOR by name when unparcelling. createFromParcel hands the
     * Parcel to the protected constructor, which is the class's only constructor, so instances
     * other than subclasses come from a Parcel.
     */
    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each nested part is read
     * with its own class's loader so the Parcel can resolve the class name that writeParcelable
     * stored. A part written as null comes back as null.
     */
    protected Response(Parcel in) {
        ttsText = in.readString();
        displayText = in.readString();
        resultCode = in.readString();
        commandUserInteractionDisplayAsr = in.readParcelable(DisplayAsr.class.getClassLoader());
        commandUserInteractionDisplayText = in.readParcelable(DisplayText.class.getClassLoader());
        commandUserInteractionSpeak = in.readParcelable(Speak.class.getClassLoader());
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public DisplayAsr getCommandUserInteractionDisplayAsr() {
        return commandUserInteractionDisplayAsr;
    }

    public void setCommandUserInteractionDisplayAsr(
            DisplayAsr commandUserInteractionDisplayAsr) {
        this.commandUserInteractionDisplayAsr = commandUserInteractionDisplayAsr;
    }

    public DisplayText getCommandUserInteractionDisplayText() {
        return commandUserInteractionDisplayText;
    }

    public void setCommandUserInteractionDisplayText(
            DisplayText commandUserInteractionDisplayText) {
        this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
    }

    public Speak getCommandUserInteractionSpeak() {
        return commandUserInteractionSpeak;
    }

    public void setCommandUserInteractionSpeak(Speak commandUserInteractionSpeak) {
        this.commandUserInteractionSpeak = commandUserInteractionSpeak;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores each nested part's class name before its data and accepts null.
     * Adding, removing or reordering a line here needs the same change in the Parcel constructor,
     * or every later field is read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ttsText);
        dest.writeString(displayText);
        dest.writeString(resultCode);
        dest.writeParcelable(commandUserInteractionDisplayAsr, flags);
        dest.writeParcelable(commandUserInteractionDisplayText, flags);
        dest.writeParcelable(commandUserInteractionSpeak, flags);
    }
}
