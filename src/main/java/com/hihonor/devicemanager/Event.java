package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Event<br>
 * Carries an event id, an event description and output data, plus an optional list of attached properties
 * that is not serialized.<br>
 *
 */
public class Event extends DeepCloneable implements ISimpleGettableData {
    /**
     * The CREATOR for parcelable
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which must read fields in the order
            // writeToParcel writes them.
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
    @JSONField(name = "eventId")
    private String eventId;
    @JSONField(name = "eventDesc")
    private String eventDesc;
    @JSONField(name = "outDataList")
    private Map<Integer, Object> outDataList;
    /**
     * attachedPropertyList
     */
    @JSONField(serialize = false)
    private List<Property> attachedPropertyList;

    /**
     * The constructor of Event
     *
     * @param eventID the eventId sent to device
     */
    public Event(String eventID) {
        eventId = eventID;
    }

    /**
     * The constructor of Event
     */
    public Event() {
    }

    /**
     * The constructor of Event (for parcelable)
     *
     * @param source source parcel
     */
    protected Event(Parcel source) {
        // Reads id, description, then map, the same order writeToParcel uses. attachedPropertyList
        // is not parcelled, so it is null on the receiving side.
        this.eventId = source.readString();
        this.eventDesc = source.readString();
        // A null class loader is passed, so map values whose classes need the app's loader may
        // fail to unparcel.
        this.outDataList = source.readHashMap(null);
    }

    /**
     * Get the event ID <br>
     *
     * @return the eventId sent to device
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * Set the event ID <br>
     *
     * @param eventID the eventId sent to device
     * @return the Event(for chain invoking)
     */
    public Event setEventId(String eventID) {
        this.eventId = eventID;
        return this;
    }

    /**
     * Get the event description<br>
     *
     * @return the event description
     */
    public String getEventDesc() {
        return eventDesc;
    }

    /**
     * Set the event description.
     *
     * @param description the event description
     */
    public void setEventDesc(String description) {
        this.eventDesc = description;
    }

    /**
     * Get the output data list<br>
     *
     * @return the output data saved in the event
     */
    public Map<Integer, Object> getOutDataList() {
        return outDataList;
    }

    /**
     * Set the output data list<br>
     *
     * @param outDataList the output data saved in the event
     */
    public void setOutDataList(Map<Integer, Object> outDataList) {
        this.outDataList = outDataList;
    }

    /**
     * Get the Attached Property List<br>
     *
     * @return Arrays of properties that need to be attached <br>
     */
    public List<Property> getAttachedPropertyList() {
        return attachedPropertyList;
    }

    /**
     * Set the Attached Property List<br>
     *
     * @param attachedPropertyList Arrays of properties that need to be attached <br>
     */
    public void setAttachedPropertyList(List<Property> attachedPropertyList) {
        this.attachedPropertyList = attachedPropertyList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventId);
        dest.writeString(this.eventDesc);
        // A null map is written as null and read back as null. Keep this order in step with the
        // Parcel constructor.
        dest.writeMap(this.outDataList);
    }

    /**
     * Compares id and value with another data item
     *
     * @param other other
     * @return true if id and value both match
     */
    @Override
    public boolean equal(ISimpleGettableData other) {
        if (other == null) {
            return false;
        }
        // Returns false when this event has no id. A null outDataList equals only a
        // null value. Any ISimpleGettableData with the same id and an equal map can match.
        return this.eventId != null && this.eventId.equals(other.obtainId())
                && Objects.equals(this.outDataList, other.obtainValue());
    }

    @Override
    public String obtainId() {
        return eventId;
    }

    @Override
    public Object obtainValue() {
        return outDataList;
    }

    @Override
    public String toString() {
        // Includes attachedPropertyList even though neither the parcel nor JSON carries it.
        return "Event{" + "eventId='" + eventId + '\'' + ", eventDesc='" + eventDesc + '\'' + ", outDataList="
                + outDataList + ", attachedPropertyList=" + attachedPropertyList + '}';
    }
}
