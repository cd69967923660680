/*
 * Carries one streamed calendar chunk from the view holder to CalendarStreamViewProxy.addData: its
 * index, the card content string read from the template data, and whether that chunk is marked for
 * expansion.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.calendar;

public class CalendarStreamInfo {

    private String index;

    /**
     * Kept as the raw string from the template data; nothing here parses it.
     */
    private String calendarCardJson;

    /**
     * True only when the template's expansion field equals GENERAL_STRING, as decided in
     * handleCardByStatus.
     */
    private boolean isNeedExpansion;

    public CalendarStreamInfo(String index, String calendarCardJson, boolean isNeedExpansion) {
        this.index = index;
        this.calendarCardJson = calendarCardJson;
        this.isNeedExpansion = isNeedExpansion;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCalendarCardJson() {
        return calendarCardJson;
    }

    public void setCalendarCardJson(String calendarCardJson) {
        this.calendarCardJson = calendarCardJson;
    }

    public boolean isNeedExpansion() {
        return isNeedExpansion;
    }

    public void setNeedExpansion(boolean needExpansion) {
        isNeedExpansion = needExpansion;
    }

    @Override
    public String toString() {
        return "CalendarStreamInfo{"
                + "index=" + index
                + ", calendarCardJson='" + calendarCardJson + '\''
                + ", isNeedExpansion=" + isNeedExpansion
                + '}';
    }
}
