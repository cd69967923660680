/*
 * Holds one typed parameter value with a title, optional min and max bounds, an optional flag and
 * an optional IParameterQuery for checking values, and carries it through a Parcel; the Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.hihonor.appclip;

import android.os.Parcel;
import android.os.Parcelable;

public class ParameterValue<T> implements Parcelable {
    public T mValue;
    public String mTitle = "";
    public T mRangeMin;
    public T mRangeMax;
    public boolean mIsOptional = true;
    public IParameterQuery mParaQuery = null;

    public ParameterValue(T value) {
        this.mValue = value;
    }

    public ParameterValue(Parcel in) {
        this.mTitle = in.readString();
        // readValue with a null class loader returns whatever type the writer tagged; the cast to
        // T is unchecked, so a mismatched type only surfaces where the value is used.
        this.mValue = (T)in.readValue((ClassLoader)null);
        this.mRangeMin = (T)in.readValue((ClassLoader)null);
        this.mRangeMax = (T)in.readValue((ClassLoader)null);
        this.mIsOptional = in.readBoolean();
        // A null binder yields a null mParaQuery, a local one the original object, and a remote
        // one a Proxy.
        this.mParaQuery = com.hihonor.appclip.IParameterQuery.Stub.asInterface(in.readStrongBinder());
    }

    public static final Parcelable.Creator<ParameterValue> CREATOR = new Parcelable.Creator<ParameterValue>() {
        @Override
        public ParameterValue createFromParcel(Parcel in) {
            return new ParameterValue(in);
        }

        @Override
        public ParameterValue[] newArray(int size) {
            return new ParameterValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        dest.writeValue(this.mValue);
        dest.writeValue(this.mRangeMin);
        dest.writeValue(this.mRangeMax);
        dest.writeBoolean(this.mIsOptional);
        dest.writeStrongBinder(this.mParaQuery != null ? this.mParaQuery.asBinder() : null);
    }
}
