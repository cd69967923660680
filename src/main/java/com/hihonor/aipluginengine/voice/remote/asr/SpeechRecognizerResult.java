package com.hihonor.aipluginengine.voice.remote.asr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One report of on-device recognition: the final or partial text, and the input level (rms) of the last audio.
 */
public class SpeechRecognizerResult implements Parcelable {
    public static final Creator<SpeechRecognizerResult> CREATOR = new Creator<SpeechRecognizerResult>() {
        @Override
        public SpeechRecognizerResult createFromParcel(Parcel in) {
            return new SpeechRecognizerResult(in);
        }

        @Override
        public SpeechRecognizerResult[] newArray(int size) {
            return new SpeechRecognizerResult[size];
        }
    };

    private String finalResult;

    private String partialResult;

    private float rms;

    public SpeechRecognizerResult(String finalResult, String partialResult, float rms) {
        this.finalResult = finalResult;
        this.partialResult = partialResult;
        this.rms = rms;
    }

    protected SpeechRecognizerResult(Parcel in) {
        finalResult = in.readString();
        partialResult = in.readString();
        rms = in.readFloat();
    }

    public String getFinalResult() {
        return finalResult;
    }

    public String getPartialResult() {
        return partialResult;
    }

    public float getRms() {
        return rms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(finalResult);
        dest.writeString(partialResult);
        dest.writeFloat(rms);
    }
}
