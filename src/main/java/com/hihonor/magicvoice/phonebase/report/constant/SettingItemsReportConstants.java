package com.hihonor.magicvoice.phonebase.report.constant;

/**
 * Setting items report constants.
 */
public class SettingItemsReportConstants {
    /**
     * 当前页面：关于语音助手
     */
    public static final String CUR_PAGE_ABOUT = "1";

    /**
     * 当前页面：对话页面
     */
    public static final String CUR_PAGE_DIALOG = "2";

    /**
     * 当前页面：关于页
     */
    public static final String ABOUT_PAGE = "page";

    /**
     * 导航位进入关于页
     */
    public static final String ABOUT_MOTION = "motion";

    /**
     * 选项: license
     */
    public static final String ABOUT_CLICK_LICENSE = "1";

    /**
     * 选项: 用户协议
     */
    public static final String ABOUT_CLICK_USER_AGREEMENT = "2";

    /**
     * 选项: 隐私政策
     */
    public static final String ABOUT_CLICK_PRIVACY = "3";

    /**
     * 选项: 停止服务
     */
    public static final String ABOUT_CLICK_STOP_SERVICE = "4";

    /**
     * 当前页面：首屏
     */
    public static final String ITEMS_FROM_FIRST_PAGE = "1";

    /**
     * 当前页面：语音设置
     */
    public static final String ITEMS_FROM_VOICE_SETTINGS = "3";

    /**
     * 当前页面：驾驶模式页面
     */
    public static final String ITEMS_FROM_DRIVE_MODE = "2";

    /**
     * 状态：关闭
     */
    public static final String ITEMS_STATE_OFF = "1";

    /**
     * 状态：打开
     */
    public static final String ITEMS_STATE_OPEN = "2";

    /**
     * 状态：较高
     */
    public static final String ITEMS_STATE_HIGH = "3";

    /**
     * Oneshot 唤醒开关
     */
    public static final String ITEMS_TYPE_ONESHOT_WAKEUP_SWITCH = "1";

    /**
     * 电源键唤醒开关
     */
    public static final String ITEMS_TYPE_POWER_KEY_WAKEUP_SWITCH = "2";

    /**
     * 语音控制视频开关
     */
    public static final String ITEMS_TYPE_VOICE_CONTROL_VIDEO_SWITCH = "24";

    /**
     * 体验改进计划开关
     */
    public static final String ITEMS_TYPE_USER_EXPERIENCE_SWITCH = "3";

    /**
     * 锁屏拨号开关
     */
    public static final String ITEMS_TYPE_LOCK_SCREEN_DIAL_CALL_SWITCH = "4";

    /**
     * 来电控制开关
     */
    public static final String ITEMS_TYPE_INCOMING_CALL_CONTROL_SWITCH = "5";

    /**
     * 来电播报开关
     */
    public static final String ITEMS_TYPE_INCOMING_CALL_BROADCAST_SWITCH = "6";

    /**
     * 语音识别灵敏度
     */
    public static final String ITEMS_TYPE_VOICE_RECOGNITION_SENSITIVITY = "7";

    /**
     * 智慧通话控制开关
     */
    public static final String ITEMS_TYPE_SMART_CALL_CONTROL_SWITCH = "8";

    /**
     * 唤醒增强开关
     */
    public static final String ITEMS_TYPE_WAKEUP_ENHANCEMENT = "9";

    /**
     * 连续对话开关
     */
    public static final String ITEMS_TYPE_CONTINUOUS_DIALOGUE_SWITCH = "10";

    /**
     * 未同意隐私政策开关
     */
    public static final String ITEMS_TYPE_NOT_AGREE_PRIVATE = "11";

    /**
     * 驾驶模式引导开关
     */
    public static final String ITEMS_TYPE_DRIVE_MODE_GUIDE = "12";

    /**
     * 免唤醒开关
     */
    public static final String ITEMS_TYPE_FREE_WAKEUP_SWITCH = "13";

    /**
     * 免唤醒开
     */
    public static final String ITEMS_TYPE_FREE_WAKEUP_SWITCH_ON = "on";

    /**
     * 免唤醒关
     */
    public static final String ITEMS_TYPE_FREE_WAKEUP_SWITCH_OFF = "off";

    /**
     * 桌面快捷入口开关
     */
    public static final String ITEMS_TYPE_DESKTOP_SHORTCUT = "15";

    /**
     * 声纹开关
     */
    public static final String ITEMS_TYPE_VOICE_PRINT = "17";

    /**
     * 耳机操作开关
     */
    public static final String ITEMS_TYPE_HEADSET = "18";

    /**
     * 蓝牙开关
     */
    public static final String ITEMS_TYPE_BLUETOOTH = "19";

    /**
     * Oneshot 单词开关
     */
    public static final String ITEMS_TYPE_ONESHOT_ONE_WORD = "20";

    /**
     * 车载平板蓝牙服务
     */
    public static final String ITEMS_TYPE_CAR_BLUETOOTH = "8";

    /**
     * ITEMS_FROM
     */
    public static final String ITEMS_FROM = "from";

    /**
     * ITEMS_TYPE
     */
    public static final String ITEMS_TYPE = "type";

    /**
     * ITEMS_STATE
     */
    public static final String ITEMS_STATE = "state";

    /**
     * DEFAULT_APP_SELECT_NAME
     */
    public static final String DEFAULT_APP_SELECT_NAME = "defaultApp";

    /**
     * DIALECT_SELECT_NAME
     */
    public static final String DIALECT_SELECT_NAME = "dialectName";

    /**
     * TIMBRE_SELECT_NAME
     */
    public static final String TIMBRE_SELECT_NAME = "toneName";
}
