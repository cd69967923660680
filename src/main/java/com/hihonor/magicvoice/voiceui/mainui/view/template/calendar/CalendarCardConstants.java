/*
 * Shared string and int codes for the calendar stream card; handleCardByStatus matches the card
 * status against STATUS_RETURN_STREAM and STATUS_ACTIVELY_STOP, and only GENERAL_STRING turns
 * expansion on.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.calendar;

public interface CalendarCardConstants {
    String GENERAL_STRING = "1";
    String STATUS_START_CALL = "START_CALL";
    String STATUS_END_INFERENCE = "END_RETURN";
    String STATUS_RETURN_STREAM = "START_RETURN";
    String STATUS_ACTIVELY_STOP = "USER_STOP";

    int LLM_INITIAL_VALUE = 0;
    int START_LLM = 1;
    int START_LLM_STREAM_RETURN = 2;
    int END_LLM_RETURN = 3;
    int STOP_LLM = 4;
    int LLM_ERROR = 5;
}
