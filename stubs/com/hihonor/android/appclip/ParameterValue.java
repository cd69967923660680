// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// One named slot value passed to a perform (Parcelable, put in the perform bundle).
package com.hihonor.android.appclip;

import android.os.Parcel;
import android.os.Parcelable;

public class ParameterValue<T> implements Parcelable {
    public static final Creator<ParameterValue> CREATOR = new Creator<ParameterValue>() {
        @Override
        public ParameterValue createFromParcel(Parcel in) {
            ParameterValue<Object> value = new ParameterValue<>(null);
            value.slotName = in.readString();
            value.value = in.readValue(ParameterValue.class.getClassLoader());
            return value;
        }

        @Override
        public ParameterValue[] newArray(int size) {
            return new ParameterValue[size];
        }
    };

    public String slotName;

    public T value;

    public ParameterValue(T value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotName);
        dest.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
