package com.hihonor.aipluginengine.risk.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Risk verdict for one text: the risk categories found, each with its level.
 */
public class DetectResult implements Parcelable {
    public static final Creator<DetectResult> CREATOR = new Creator<DetectResult>() {
        @Override
        public DetectResult createFromParcel(Parcel in) {
            return new DetectResult(in);
        }

        @Override
        public DetectResult[] newArray(int size) {
            return new DetectResult[size];
        }
    };

    private final List<Possible> result;

    public DetectResult(List<Possible> result) {
        this.result = result;
    }

    protected DetectResult(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            result = null;
            return;
        }
        result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            result.add(new Possible(in.readString(), in.readInt()));
        }
    }

    public List<Possible> getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (result == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(result.size());
        for (Possible possible : result) {
            dest.writeString(possible.getCategory());
            dest.writeInt(possible.getLevel());
        }
    }

    /**
     * One risk category found in the text and its level.
     */
    public static class Possible {
        private final String category;

        private final int level;

        public Possible(String category, int level) {
            this.category = category;
            this.level = level;
        }

        public String getCategory() {
            return category;
        }

        public int getLevel() {
            return level;
        }
    }
}
