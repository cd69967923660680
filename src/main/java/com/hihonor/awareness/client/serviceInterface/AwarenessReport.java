package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * An analytics event handed to the awareness service for reporting: event id, service id and its key/value data.
 */
public class AwarenessReport implements Parcelable {
    public static final Creator<AwarenessReport> CREATOR = new Creator<AwarenessReport>() {
        @Override
        public AwarenessReport createFromParcel(Parcel in) {
            return new AwarenessReport(in);
        }

        @Override
        public AwarenessReport[] newArray(int size) {
            return new AwarenessReport[size];
        }
    };

    private final int eventId;

    private final String serviceId;

    private final HashMap<String, String> data;

    private AwarenessReport(int eventId, String serviceId, HashMap<String, String> data) {
        this.eventId = eventId;
        this.serviceId = serviceId;
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
    }

    protected AwarenessReport(Parcel in) {
        eventId = in.readInt();
        serviceId = in.readString();
        data = new HashMap<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            data.put(in.readString(), in.readString());
        }
    }

    public static AwarenessReport build(int eventId, String serviceId, HashMap<String, String> data) {
        return new AwarenessReport(eventId, serviceId, data);
    }

    public int getEventId() {
        return eventId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public HashMap<String, String> getData() {
        return new HashMap<>(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventId);
        dest.writeString(serviceId);
        dest.writeInt(data.size());
        for (HashMap.Entry<String, String> entry : data.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }
}
