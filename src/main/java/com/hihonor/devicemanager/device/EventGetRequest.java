/*
 * Parcelable request for a node that carries two maps keyed by service id: one from service id to
 * event ids, set by callers through a setter, and one from service id to Event objects. Both maps
 * are written in order after the node id.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventGetRequest implements Parcelable {

    private String nodeId;
    private Map<String, List<String>> serviceIdEventIdsMap = new HashMap<>();
    private Map<String, List<Event>> serviceIdEventsMap = new HashMap<>();

    protected EventGetRequest(Parcel in) {
        this.nodeId = in.readString();
        // Replaces the field with a new map read using a null class loader. The events map below
        // is filled in place using Event's class loader.
        this.serviceIdEventIdsMap = in.readHashMap(null);
        in.readMap(this.serviceIdEventsMap, Event.class.getClassLoader());
    }

    public EventGetRequest(String nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nodeId);
        dest.writeMap(this.serviceIdEventIdsMap);
        dest.writeMap(this.serviceIdEventsMap);
    }

    public void readFromParcel(Parcel in) {
        this.nodeId = in.readString();
        // readFromParcel fills both existing maps in place instead of replacing them. Entries
        // already present survive unless a parcel entry has the same key.
        in.readMap(serviceIdEventIdsMap, Event.class.getClassLoader());
        in.readMap(this.serviceIdEventsMap, Event.class.getClassLoader());
    }

    public static final Creator<EventGetRequest> CREATOR = new Creator<EventGetRequest>() {
        @Override
        public EventGetRequest createFromParcel(Parcel in) {
            return new EventGetRequest(in);
        }

        @Override
        public EventGetRequest[] newArray(int size) {
            return new EventGetRequest[size];
        }
    };

    /**
     * Returns the live map, so callers fill the events in place, and writeToParcel later sends
     * whatever they added.
     */
    public Map<String, List<Event>> getServiceIdEventsMap() {
        return serviceIdEventsMap;
    }

    public void setServiceIdEventIdsMap(Map<String, List<String>> serviceIdEventIdsMap) {
        this.serviceIdEventIdsMap = serviceIdEventIdsMap;
    }

    public Map<String, List<String>> getServiceIdEventIdsMap() {
        return serviceIdEventIdsMap;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

}
