/*
 * Holds a package name, class name and version string and carries them across Binder as a
 * Parcelable. writeToParcel and CREATOR write and read the three strings in one fixed order,
 * package then class then version, with no tags between them, so both sides must change together.
 * Any of the strings may be null, since Parcel string writes accept null and reading returns it.
 */
package com.hihonor.nearbysdk.auto;

import android.os.Parcel;
import android.os.Parcelable;

public final class BusinessInfo implements Parcelable {
    private static final String TAG = "BusinessInfo";

    private String mBindPackageName;

    private String mBindClassName;

    private String mBindVersion;

    public BusinessInfo(String packageName, String className, String version) {
        mBindPackageName = packageName;
        mBindClassName = className;
        mBindVersion = version;
    }

    public String getBindPackageName() {
        return mBindPackageName;
    }

    public String getBindClassName() {
        return mBindClassName;
    }

    public String getBindVersion() {
        return mBindVersion;
    }

    public void setBindVersion(String version) {
        mBindVersion = version;
    }

    public void setBindClassName(String className) {
        mBindClassName = className;
    }

    public void setBindPackageName(String packageName) {
        mBindPackageName = packageName;
    }

    public static final Parcelable.Creator<BusinessInfo> CREATOR = new Parcelable.Creator<BusinessInfo>() {
        @Override
        public BusinessInfo createFromParcel(Parcel sourceParcel) {
            // Read in the order writeToParcel writes them.
            String packageName = sourceParcel.readString();
            String className = sourceParcel.readString();
            String version = sourceParcel.readString();
            return new BusinessInfo(packageName, className, version);
        }

        @Override
        public BusinessInfo[] newArray(int size) {
            return new BusinessInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBindPackageName);
        dest.writeString(mBindClassName);
        dest.writeString(mBindVersion);
    }
}
