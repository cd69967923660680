/*
 * Holds the keys used to read the NLU backend's reply for calendar requests. "slots",
 * "candidateList", "slotLists" and "command" name the reply's top-level parts. The "nlu…" keys
 * name individual slot values, with "newNlu…" twins for the values that replace existing ones.
 * isConfirm, isDeny, isSelect and selectNum carry the user's answer in a follow-up turn. taskType
 * holds MULTITURN or CARRYON, lastIntent carries the prior intent, and DELETE_REMINDER names one
 * command value.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.calendar;

/**
 * Stores slot keywords
 */
public class CalendarSlot2Nlu {

    /**
     * Only static constants live here, so instances are prevented by the private constructor.
     */
    private CalendarSlot2Nlu() {

    }

    /**
     * 日历槽位 后台返回字段
     */
    public static final String NLU_SLOTS = "slots";

    /**
     * 日历候选列表 后台返回字段
     */
    public static final String NLU_CANDIDATE_LIST = "candidateList";

    /**
     * 用的候选项
     */
    public static final String NLU_SLOT_LIST = "slotLists";

    /**
     * 日历动作 后台返回字段
     */
    public static final String NLU_COMMAND = "command";

    /**
     * 日历atom事件
     */
    public static final String NLU_EVENT = "nluEvent";

    /**
     * 日历追问
     */
    public static final String NLU_FOLLOW_UP = "followUp";

    /**
     * 日历新atom事件
     */
    public static final String NLU_NEW_EVENT = "newNluEvent";

    /**
     * 日历atom开始时间
     */
    public static final String NLU_DATE = "nluDate";

    /**
     * 日历atom新开始时间
     */
    public static final String NLU_NEW_DATE = "newNluDate";

    /**
     * 日历atom时间
     */
    public static final String NLU_TIME = "nluTime";

    /**
     * 日历atom地点
     */
    public static final String NLU_LOCATION = "nluLocation";

    /**
     * 日历new atom地点
     */
    public static final String NLU_NEW_LOCATION = "newNluLocation";

    /**
     * 日历atom 时间范围
     */
    public static final String NLU_TIME_RANGE = "nluTimeRange";

    /**
     * 日历atom 次序
     */
    public static final String NLU_INDEX = "nluIndex";

    /**
     * 日历atom 次序列表
     */
    public static final String NLU_INDEX_LIST = "nluIndexList";

    /**
     * 日历atom range类型
     */
    public static final String NLU_RANGE_TYPE = "nluRangeType";

    /**
     * 确认
     */
    public static final String NLU_IS_CONFIRM = "isConfirm";

    /**
     * 否认
     */
    public static final String NLU_IS_DENY = "isDeny";

    /**
     * 选择
     */
    public static final String NLU_IS_SELECT = "isSelect";

    /**
     * 选择次序
     */
    public static final String NLU_SELECT_NUM = "selectNum";

    /**
     * task type的key
     */
    public static final String NLU_TASK_TYPE = "taskType";


    /**
     * NLU task type 多轮
     */
    public static final String TASK_TYPE_MULTI_TURN = "MULTITURN";

    /**
     * NLU task type 承载
     */
    public static final String TASK_TYPE_CARRY_ON = "CARRYON";

    /**
     * nlu 传递的上次意图
     */
    public static final String NLU_LAST_INTENT = "lastIntent";

    /**
     * 取消提醒
     */
    public static final String DELETE_REMINDER = "DELETE_REMINDER";
}
