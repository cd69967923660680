package com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar;

/**
 * Definition of some constant values
 */
public class CalendarConstants {
    /**
     * 待确认事件Id
     */
    public static final String NEED_CONFIRM_EVENT_ID = "event_id";

    /**
     * 实体参数工作日
     */
    public static final String PARAM_ALARM_W1_W5 = "W1-W5";

    /**
     * 实体参数周末
     */
    public static final String PARAM_ALARM_WEEKEND = "W6-W7";

    /**
     * 实体参数天天
     */
    public static final String PARAM_ALARM_W1_W7 = "W1-W7";

}
