/*
 * Parcelable wrapper around one RemoteRequest. Its only constructor takes a Parcel and is
 * protected, so outside the package and subclasses instances come from unparcelling through
 * CREATOR.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回答类
 */
public class RemoteDirectives implements Parcelable {

    /**
     * The default empty request is replaced by whatever is unparcelled, which may be null if a
     * null request was written.
     */
    private RemoteRequest request = new RemoteRequest();

    protected RemoteDirectives(Parcel in) {
        request = in.readParcelable(RemoteRequest.class.getClassLoader());
    }

    public static final Creator<RemoteDirectives> CREATOR = new Creator<RemoteDirectives>() {
        @Override
        public RemoteDirectives createFromParcel(Parcel in) {
            return new RemoteDirectives(in);
        }

        @Override
        public RemoteDirectives[] newArray(int size) {
            return new RemoteDirectives[size];
        }
    };

    public RemoteRequest getRequest() {
        return request;
    }

    public void setRequest(RemoteRequest request) {
        this.request = request;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(request, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
