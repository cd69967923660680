package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Language detected for a text, with the engine's confidence.
 */
public class TextDetectResult implements Parcelable {
    public static final Creator<TextDetectResult> CREATOR = new Creator<TextDetectResult>() {
        @Override
        public TextDetectResult createFromParcel(Parcel in) {
            return new TextDetectResult(in);
        }

        @Override
        public TextDetectResult[] newArray(int size) {
            return new TextDetectResult[size];
        }
    };

    private String language;

    private float confidence;

    public TextDetectResult(String language, float confidence) {
        this.language = language;
        this.confidence = confidence;
    }

    protected TextDetectResult(Parcel in) {
        language = in.readString();
        confidence = in.readFloat();
    }

    public String getLanguage() {
        return language;
    }

    public float getConfidence() {
        return confidence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeFloat(confidence);
    }
}
