/*
 * Parcelable record of an int event id and a long time, fixed at construction since there are no
 * setters.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * RecognizeReportEvent
 */
public class RecognizeReportEvent implements Parcelable {

    private int eventId;
    /**
     * Only stored and returned; its unit and clock are set by whoever constructs the event.
     */
    private long time;

    public RecognizeReportEvent(int eventId, long time) {
        this.eventId = eventId;
        this.time = time;
    }

    /**
     * Reads the int then the long, mirroring writeToParcel; the two must change together, or the
     * id would be read from the time's bytes.
     */
    protected RecognizeReportEvent(Parcel in) {
        eventId = in.readInt();
        time = in.readLong();
    }

    public static final Creator<RecognizeReportEvent> CREATOR = new Creator<RecognizeReportEvent>() {
        @Override
        public RecognizeReportEvent createFromParcel(Parcel in) {
            return new RecognizeReportEvent(in);
        }

        @Override
        public RecognizeReportEvent[] newArray(int size) {
            return new RecognizeReportEvent[size];
        }
    };

    public int getEventId() {
        return eventId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventId);
        dest.writeLong(time);
    }
}
