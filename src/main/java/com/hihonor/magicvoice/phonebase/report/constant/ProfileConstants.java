package com.hihonor.magicvoice.phonebase.report.constant;

/**
 * The type Profile constants.
 */
public class ProfileConstants {
    /**
     * The constant REPORT_ENTRANCE.
     * 用户进入资料卡的入口
     */
    public static final String REPORT_ENTRANCE = "entrance";

    /**
     * The constant REPORT_VOICE.
     * 语音唤出
     */
    public static final String REPORT_VOICE = "1";

    /**
     * The constant REPORT_HOME.
     * 家
     */
    public static final String REPORT_HOME = "1";

    /**
     * The constant REPORT_COMPANY.
     * 公司
     */
    public static final String REPORT_COMPANY = "2";

    /**
     * The constant REPORT_PARKING.
     * 停车场
     */
    public static final String REPORT_PARKING = "3";

    /**
     * The constant REPORT_SAVE.
     * 用户点击“保存”
     */
    public static final String REPORT_SAVE = "1";

    /**
     * The constant REPORT_SETTING.
     * 用户设置的收藏地址
     */
    public static final String REPORT_SETTING = "2";

    /**
     * The constant REPORT_GET.
     * 通过语音提取到的家或者公司
     */
    public static final String REPORT_GET = "3";

    /**
     * The constant REPORT_MOTION.
     */
    public static final String REPORT_MOTION = "motion";

    /**
     * The constant REPORT_DELETE.
     * 用户点击“删除”
     */
    public static final String REPORT_DELETE = "2";

    /**
     * The constant REPORT_SLOT_INFO.
     */
    public static final String REPORT_SLOT_INFO = "slot_info";

}
