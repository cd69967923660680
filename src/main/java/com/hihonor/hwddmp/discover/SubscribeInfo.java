/*
 * Describes one discovery subscription and carries it across processes as a Parcelable. The
 * no-argument constructor is private, so Builder is the only way to create an instance from
 * scratch. writeToParcel flattens the id, four enum fields and two flags in a fixed order. The
 * Parcel constructor reads them back in the same order; it is reached through CREATOR when
 * IDiscoverService.Stub decodes startDiscovery.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeInfo implements Parcelable {
    private int mSubscribeId;
    private DiscoverMode mDiscoverMode;
    private ExchangeMedium mMedium;
    private ExchangeFreq mFreq;
    private Capability mCapability;
    private boolean mIsSameAccount;
    private boolean mIsWakeRemote;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Enums travel as ordinals with -1 for null, so both processes must declare each enum's
     * constants in the same order. The two booleans follow the capability as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mSubscribeId);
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
        out.writeInt(mIsSameAccount ? 1 : 0);
        out.writeInt(mIsWakeRemote ? 1 : 0);
    }

    public static final Creator<SubscribeInfo> CREATOR = new Creator<SubscribeInfo>() {
        @Override
        public SubscribeInfo createFromParcel(Parcel in) {
            return new SubscribeInfo(in);
        }

        @Override
        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };

    private SubscribeInfo() {
    }

    /**
     * Mirrors writeToParcel field for field, and an out-of-range ordinal such as -1 leaves the
     * enum field null. Each flag is true only when the int read is exactly 1. For example, a true
     * mIsWakeRemote is written as 1, and 1 == 1 restores true.
     */
    protected SubscribeInfo(Parcel in) {
        mSubscribeId = in.readInt();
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
        mIsSameAccount = in.readInt() == 1;
        mIsWakeRemote = in.readInt() == 1;
    }

    /**
     * Setters change the single SubscribeInfo held by the builder, and build hands back that same
     * object, so later setter calls still affect it. Unset flags stay false and unset enums stay
     * null.
     */
    public static class Builder {
        SubscribeInfo subscribeInfo = new SubscribeInfo();

        public Builder setSubscribeId(int subscribeId) {
            subscribeInfo.mSubscribeId = subscribeId;
            return this;
        }

        public Builder setDiscoverMode(DiscoverMode discoverMode) {
            subscribeInfo.mDiscoverMode = discoverMode;
            return this;
        }

        public Builder setExchangeMedium(ExchangeMedium medium) {
            subscribeInfo.mMedium = medium;
            return this;
        }

        public Builder setExchangeFreq(ExchangeFreq exchangeFreq) {
            subscribeInfo.mFreq = exchangeFreq;
            return this;
        }

        public Builder isSameAccount(boolean isSameAccount) {
            subscribeInfo.mIsSameAccount = isSameAccount;
            return this;
        }

        public Builder isWakeRemote(boolean isWakeRemote) {
            subscribeInfo.mIsWakeRemote = isWakeRemote;
            return this;
        }

        public Builder setCapability(Capability capability) {
            subscribeInfo.mCapability = capability;
            return this;
        }

        public SubscribeInfo build() {
            return subscribeInfo;
        }
    }

    public int getSubscribeId() {
        return mSubscribeId;
    }

    public DiscoverMode getDiscoverMode() {
        return mDiscoverMode;
    }

    /**
     * Boxes the stored primitive, so this never returns null.
     */
    public Boolean isSameAccount() {
        return mIsSameAccount;
    }

    public Boolean isWakeRemote() {
        return mIsWakeRemote;
    }

    public Capability getCapability() {
        return mCapability;
    }

    public ExchangeMedium getExchangeMedium() {
        return mMedium;
    }

    public ExchangeFreq getExchangeFreq() {
        return mFreq;
    }

    @Override
    public String toString() {
        return "SubscribeInfo{" +
                "mSubscribeId=" + mSubscribeId +
                ", mDiscoverMode=" + mDiscoverMode +
                ", mMedium=" + mMedium +
                ", mFreq=" + mFreq +
                ", mIsSameAccount=" + mIsSameAccount +
                ", mIsWakeRemote=" + mIsWakeRemote +
                ", mCapability=" + mCapability +
                '}';
    }
}
