/*
 * Describes one publish request and carries it across processes as a Parcelable. Callers assemble
 * it with Builder. writeToParcel flattens the id, four enum fields and the custom bytes in a fixed
 * order. The Parcel constructor reads them back in the same order through CREATOR, which
 * IDiscoverService.Stub uses to decode publishService requests.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishInfo implements Parcelable {
    private int mPublishId;
    private DiscoverMode mDiscoverMode;
    private ExchangeMedium mMedium;
    private ExchangeFreq mFreq;
    private Capability mCapability;
    private byte[] mCustData;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each enum is stored as its ordinal, with -1 standing for null. Both processes need the same
     * constant order in each enum; otherwise an ordinal selects a different constant on the
     * reading side.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mPublishId);
        if (mDiscoverMode == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mDiscoverMode.ordinal());
        }
        if (mMedium == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mMedium.ordinal());
        }
        if (mFreq == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mFreq.ordinal());
        }
        if (mCapability == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mCapability.ordinal());
        }
        // A null array is written as length -1, and createByteArray reads that back as null.
        out.writeByteArray(mCustData);
    }

    public static final Creator<PublishInfo> CREATOR = new Creator<PublishInfo>() {
        @Override
        public PublishInfo createFromParcel(Parcel in) {
            return new PublishInfo(in);
        }

        @Override
        public PublishInfo[] newArray(int size) {
            return new PublishInfo[size];
        }
    };

    protected PublishInfo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Any ordinal outside the enum's range,
     * including the -1 written for null, leaves the field null instead of throwing. For example, a
     * null mFreq is written as -1, fails the >= 0 test here and stays null.
     */
    protected PublishInfo(Parcel in) {
        mPublishId = in.readInt();
        int discoverMode = in.readInt();
        if (discoverMode >= 0 && discoverMode < DiscoverMode.values().length) {
            mDiscoverMode = DiscoverMode.values()[discoverMode];
        }
        int medium = in.readInt();
        if (medium >= 0 && medium < ExchangeMedium.values().length) {
            mMedium = ExchangeMedium.values()[medium];
        }
        int freq = in.readInt();
        if (freq >= 0 && freq < ExchangeFreq.values().length) {
            mFreq = ExchangeFreq.values()[freq];
        }
        int capability = in.readInt();
        if (capability >= 0 && capability < Capability.values().length) {
            mCapability = Capability.values()[capability];
        }
        mCustData = in.createByteArray();
    }

    /**
     * Setters write straight into the one PublishInfo created with the builder, and build returns
     * that same instance, not a copy. Setters called after build therefore still change it. Fields
     * never set stay null, or 0 for the id.
     */
    public static class Builder {
        PublishInfo publishInfo = new PublishInfo();

        public Builder setPublishId(int publishId) {
            publishInfo.mPublishId = publishId;
            return this;
        }

        public Builder setDiscoverMode(DiscoverMode discoverMode) {
            publishInfo.mDiscoverMode = discoverMode;
            return this;
        }

        public Builder setExchangeMedium(ExchangeMedium medium) {
            publishInfo.mMedium = medium;
            return this;
        }

        public Builder setExchangeFreq(ExchangeFreq exchangeFreq) {
            publishInfo.mFreq = exchangeFreq;
            return this;
        }

        public Builder setCapability(Capability capability) {
            publishInfo.mCapability = capability;
            return this;
        }

        /**
         * Keeps the caller's array itself; its contents are copied into a parcel only when
         * writeToParcel runs.
         */
        public Builder setCustData(byte[] custData) {
            publishInfo.mCustData = custData;
            return this;
        }

        public PublishInfo build() {
            return publishInfo;
        }
    }

    public int getPublishId() {
        return mPublishId;
    }

    public DiscoverMode getDiscoverMode() {
        return mDiscoverMode;
    }

    public ExchangeMedium getExchangeMedium() {
        return mMedium;
    }

    public ExchangeFreq getExchangeFreq() {
        return mFreq;
    }

    public Capability getCapability() {
        return mCapability;
    }

    public byte[] getCustData() {
        return mCustData;
    }

    @Override
    public String toString() {
        return "PublishInfo{" +
                "mPublishId=" + mPublishId +
                ", mDiscoverMode=" + mDiscoverMode +
                ", mMedium=" + mMedium +
                ", mFreq=" + mFreq +
                ", mCapability=" + mCapability +
                ", mCustData=" + mCustData +
                '}';
    }
}
