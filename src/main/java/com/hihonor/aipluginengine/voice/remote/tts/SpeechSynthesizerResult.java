package com.hihonor.aipluginengine.voice.remote.tts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event of a plugin TTS utterance: its id, a code, a message and the audio of this part.
 */
public class SpeechSynthesizerResult implements Parcelable {
    public static final Creator<SpeechSynthesizerResult> CREATOR = new Creator<SpeechSynthesizerResult>() {
        @Override
        public SpeechSynthesizerResult createFromParcel(Parcel in) {
            return new SpeechSynthesizerResult(in);
        }

        @Override
        public SpeechSynthesizerResult[] newArray(int size) {
            return new SpeechSynthesizerResult[size];
        }
    };

    private String utteranceId;

    private int code;

    private String message;

    private byte[] audio;

    public SpeechSynthesizerResult(String utteranceId, int code, String message, byte[] audio) {
        this.utteranceId = utteranceId;
        this.code = code;
        this.message = message;
        this.audio = audio;
    }

    protected SpeechSynthesizerResult(Parcel in) {
        utteranceId = in.readString();
        code = in.readInt();
        message = in.readString();
        audio = in.createByteArray();
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getAudio() {
        return audio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(utteranceId);
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeByteArray(audio);
    }
}
