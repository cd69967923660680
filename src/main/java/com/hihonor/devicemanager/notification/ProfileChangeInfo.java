/*
 * Parcelable wrapper around a list of DeviceChangedInfo entries that together describe one profile
 * change. The list goes through writeList and readList, so each entry is written with its class
 * name and recreated through its own CREATOR using this class's loader.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * data change information
 *
 * @param <T> data type
 */
public class ProfileChangeInfo<T extends Parcelable> implements Parcelable {
    public static final Creator<ProfileChangeInfo> CREATOR = new Creator<ProfileChangeInfo>() {
        @Override
        public ProfileChangeInfo createFromParcel(Parcel in) {
            return new ProfileChangeInfo(in);
        }

        @Override
        public ProfileChangeInfo[] newArray(int size) {
            return new ProfileChangeInfo[size];
        }
    };
    /**
     * Starts empty so the Parcel constructor can fill it with readList, which appends into an
     * existing list. The public constructor replaces it with the caller's list as given.
     */
    private List<DeviceChangedInfo<T>> allChangedInfo = new ArrayList<>();

    private ProfileChangeInfo(Parcel in) {
        in.readList(allChangedInfo, this.getClass().getClassLoader());
    }

    public ProfileChangeInfo(List<DeviceChangedInfo<T>> allChangedInfo) {
        this.allChangedInfo = allChangedInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(allChangedInfo);
    }

    public List<DeviceChangedInfo<T>> getAllChangedInfo() {
        return this.allChangedInfo;
    }
}
