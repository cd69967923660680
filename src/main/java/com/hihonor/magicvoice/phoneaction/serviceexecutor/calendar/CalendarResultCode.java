package com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar;

/**
 * class of reportCalendarResult result code
 *
 */
public enum CalendarResultCode {
    /**
     * 日历行为执行成功
     */
    CALENDAR_RESULT_OK,
    /**
     * 原子能力查询为空（query返回null)
     */
    ATOMIC_QUERY_NULL,
    /**
     * bindService失败
     */
    ATOMIC_BIND_FAIL,

    /**
     * 执行传入bundle为空
     */
    ATOMIC_BUNDLE_NULL,

    /**
     * 执行返回bundle为空
     */
    ATOMIC_PERFORM_NULL,

    /**
     * 点击
     */
    CALENDAR_RESULT_CLICK,
    /**
     * 进入多轮引导语选择候选项
     */
    MULTI_TURN_SELECT,
    /**
     * 进入多轮引导语确认继续操作
     */
    MULTI_TURN_CONFIRM,
    /**
     * 多轮时槽位缺失
     */
    MULTI_TURN_SLOT_MISS,
    /**
     * 多轮不支持
     */
    MULTI_TURN_NOT_SUPPORT,
    /**
     * 日历功能不支持
     */
    CALENDAR_FUNCTION_NOT_SUPPORT
}
