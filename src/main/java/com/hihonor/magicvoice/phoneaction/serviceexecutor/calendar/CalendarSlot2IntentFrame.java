/*
 * Holds the string keys shared by calendar handling. The first group names schedule and task
 * actions in the form "com.hihonor.intent.utilities.schedule.*" or "...task.*", covering create,
 * modify, delete, check, free-time query and page extraction. The second group names the slots
 * that carry an action's parameters: event, start, end and reminder times, location, repeat and
 * range. Modifying an event pairs event, start date, end date and location with a "new_"
 * counterpart, so the old and new values travel under separate keys. The class holds only
 * constants and no state.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar;

/**
 * Support atoms should be added to this document
 */
public class CalendarSlot2IntentFrame {

    /**
     * The class exposes only static constants, so the private constructor blocks instantiation.
     */
    private CalendarSlot2IntentFrame () {

    }

    /**
     * 创建日程行为atom
     */
    public static final String CREATE_SCHEDULE = "com.hihonor.intent.utilities.schedule.CREATE";

    /**
     * 修改日程行为atom
     */
    public static final String MODIFY_SCHEDULE = "com.hihonor.intent.utilities.schedule.MODIFY";

    /**
     * 删除日程行为atom
     */
    public static final String DELETE_SCHEDULE = "com.hihonor.intent.utilities.schedule.DELETE";

    /**
     * 查看日程行为atom
     */
    public static final String CHECK_SCHEDULE = "com.hihonor.intent.utilities.schedule.CHECK";

    /**
     * 查看空闲日程行为atom
     */
    public static final String QUERY_FREE_SCHEDULE = "com.hihonor.intent.utilities.schedule.QUERY_FREE_TIME";

    /**
     * 页面提取日程行为atom
     */
    public static final String PAGE_EXTRACTION_SCHEDULE = "com.hihonor.intent.utilities.schedule.EXTRACT";

    /**
     * 创建任务atom
     */
    public static final String CREATE_TASK = "com.hihonor.intent.utilities.task.CREATE";

    /**
     * 查看任务atom
     */
    public static final String CHECK_TASK = "com.hihonor.intent.utilities.task.VIEW";

    /**
     * 日历atom事件
     */
    public static final String SLOT_EVENT = "event";

    /**
     * 日历atom事件修改 新事件
     */
    public static final String SLOT_NEW_EVENT = "new_event";

    /**
     * 日历atom开始时间
     */
    public static final String SLOT_START_DATE = "start_date";

    /**
     * 日历atom新开始时间
     */
    public static final String SLOT_NEW_START_DATE = "new_start_date";

    /**
     * 日历atom结束时间
     */
    public static final String SLOT_END_DATE = "end_date";

    /**
     * 日历atom提醒时间
     */
    public static final String SLOT_REMINDER_TIME = "reminder_time";

    /**
     * 日历atom新结束时间
     */
    public static final String SLOT_NEW_END_DATE = "new_end_date";

    /**
     * 日历atom地点
     */
    public static final String SLOT_LOCATION = "location";

    /**
     * 日历atom新地点
     */
    public static final String SLOT_NEW_LOCATION = "new_location";

    /**
     * 重复 atom
     */
    public static final String SLOT_REPEAT = "repeat";

    /**
     * 时间范围 atom
     */
    public static final String SLOT_RANGE = "range";
}
