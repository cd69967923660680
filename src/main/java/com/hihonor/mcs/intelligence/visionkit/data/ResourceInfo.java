/*
 * Names a resource by name and version, parcelled as two strings in that order. Equality is by
 * value: two instances are equal when both fields match, nulls included, and hashCode is built
 * from the same fields so the class works as a map or set key.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ResourceInfo implements Parcelable {
    private String name;

    private String version;

    public ResourceInfo(String resName, String resVersion) {
        this.name = resName;
        this.version = resVersion;
    }

    protected ResourceInfo(Parcel in) {
        this.name = in.readString();
        this.version = in.readString();
    }

    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel in) {
            return new ResourceInfo(in);
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * The setters change the hash, so changing an instance already used as a set element or map
     * key makes it unfindable there.
     */
    public void setName(String resName) {
        this.name = resName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // ResourceInfo.
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        ResourceInfo that = (ResourceInfo) o;
        return Objects.equals(name, that.name) && Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(version);
    }
}
