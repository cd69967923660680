/*
 * Holds string codes for communication reports: business types (call, MeeTime voice and video,
 * SMS), result types, contact slot types, phone card choice and target device types, plus key
 * names such as result, slotType and type. The codes are short numeric strings that repeat across
 * groups. For example, "1" stands for a call, a success, a normal contact, the default card and a
 * phone, so a value cannot be told apart without its key.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.communication;

/**
 * 通讯服务上报相关的常量
 *
 */
public class CommunicationReportConstants {

    // 业务类型：呼叫
    public static final String REPORT_BUSINESS_TYPE_IS_CALL = "1";

    // 业务类型：MeeTime语音通话
    public static final String REPORT_BUSINESS_TYPE_IS_MEETIME_VOICE = "2";

    // 业务类型：MeeTime视频通话
    public static final String REPORT_BUSINESS_TYPE_IS_MEETIME_VIDEO = "3";

    // 业务类型：短信
    public static final String REPORT_BUSINESS_TYPE_IS_SMS = "4";

    // 结果类型：成功
    public static final String REPORT_RESULT_TYPE_SUCCESS = "1";

    // 槽位类型：普通联系人
    public static final String REPORT_SLOT_TYPE_IS_NORMAL_CONTACT = "1";

    // 槽位类型：应急联系人
    public static final String REPORT_SLOT_TYPE_IS_EMERGENCY = "3";

    // 槽位类型：纯号码
    public static final String REPORT_SLOT_TYPE_IS_NUMBER_CONTACT = "4";

    // 槽位类型：本机号码
    public static final String REPORT_SLOT_TYPE_IS_LOCAL_NUMBER = "5";

    // 用户主动选择了电话卡
    public static final String REPORT_USER_SELECT_PHONE_CARD = "2";

    // 用户选择了默认卡
    public static final String REPORT_SELECT_DEFAULT_PHONE_CARD = "1";

    /**
     * Unlike the numeric codes, RESULT, CHOICE_CARDS, SLOT_TYPE and MATCH_TYPE are field names,
     * not values.
     */
    public static final String RESULT = "result";

    public static final String CHOICE_CARDS = "choicecards";

    public static final String SLOT_TYPE = "slotType";

    public static final String MATCH_TYPE = "matchType";

    /**
     * The private constructor keeps other classes from creating instances. Every member here is a
     * static constant.
     */
    private CommunicationReportConstants() {
    }


    /**
     * 目标设备
     */
    public static final String DEVICE = "device";

    /**
     * 业务类型
     */
    public static final String BUSINESS_TYPE = "type";

    /**
     * 通话结果上报：其他错误
     */
    public static final String REPORT_RESULT_TYPE_OTHER = "7";

    /**
     * 通话结果上报：无通话记录
     */
    public static final String REPORT_RESULT_TYPE_HAS_NOT_CALL_LOG = "9";

    /**
     * 目标设备为手机端
     */
    public static final String PHONE_TYPE = "1";

    /**
     * 目标设备为音箱
     */
    public static final String SPEAKER_TYPE = "2";

    /**
     * 目标设备为电视
     */
    public static final String TV_TYPE = "3";

    /**
     * 目标设备为未知
     */
    public static final String UNKNOWN_DEVICE_TYPE = "5";

    /**
     * 目标设备为平板
     */
    public static final String PAD_TYPE = "4";
}
