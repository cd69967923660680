package com.hihonor.contentservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the content service is told about the files handed to it: their media type and status.
 */
public class StatusMultiMediaEntity implements Parcelable {
    public static final Creator<StatusMultiMediaEntity> CREATOR = new Creator<StatusMultiMediaEntity>() {
        @Override
        public StatusMultiMediaEntity createFromParcel(Parcel in) {
            return new StatusMultiMediaEntity(in.readString(), in.readInt());
        }

        @Override
        public StatusMultiMediaEntity[] newArray(int size) {
            return new StatusMultiMediaEntity[size];
        }
    };

    private final String mediaType;
    private final int status;

    public StatusMultiMediaEntity(String mediaType, int status) {
        this.mediaType = mediaType;
        this.status = status;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaType);
        dest.writeInt(status);
    }
}
