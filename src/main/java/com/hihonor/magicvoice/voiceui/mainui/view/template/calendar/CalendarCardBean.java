package com.hihonor.magicvoice.voiceui.mainui.view.template.calendar;

/**
 * One schedule entry of the calendar stream card.
 */
public class CalendarCardBean {
    private String index;

    private String totalIndex;

    private String startTime;

    private String event;

    private String location;

    private boolean needExpansion;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTotalIndex() {
        return totalIndex;
    }

    public void setTotalIndex(String totalIndex) {
        this.totalIndex = totalIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isNeedExpansion() {
        return needExpansion;
    }

    public void setNeedExpansion(boolean needExpansion) {
        this.needExpansion = needExpansion;
    }

    @Override
    public String toString() {
        return "CalendarCardBean{" + "index=" + index + ", " + "totalIndex=" + totalIndex + ", " + "startTime=" + startTime + ", " + "event=" + event + ", " + "location=" + location + ", " + "needExpansion=" + needExpansion + "}";
    }
}
