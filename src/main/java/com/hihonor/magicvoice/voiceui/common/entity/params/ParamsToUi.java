/*
 * Defines the integer codes carried as the type of a ParamsToUiMsg. Command codes run from 1 to 7
 * and display codes from 101 to 112, so the two groups never overlap. A receiver can therefore
 * tell them apart by value alone.
 */
package com.hihonor.magicvoice.voiceui.common.entity.params;

/**
 * When adding a code, keep it unique across both groups, because a message carries only the bare
 * int.
 */
public class ParamsToUi {
    /**
     * 识别界面终止识别
     */
    public static final int COMMAND_TYPE_ABORT = 1;
    /**
     * tts播报完毕
     */
    public static final int COMMAND_TYPE_TTS_COMPLETED = 2;
    /**
     * 新的会话开启
     */
    public static final int COMMAND_TYPE_NEWSESSION = 3;
    /**
     * 禁用当前入口
     */
    public static final int COMMAND_TYPE_DISABLE_CURRENT_ENTRY = 4;
    /**
     * 移除识别界面
     */
    public static final int COMMAND_TYPE_REMOVE_FLOATVIEW = 5;
    /**
     * 清除asr识别内容
     */
    public static final int COMMAND_TYPE_CLEAR_ASR = 6;
    /**
     * 显示错误提示toast
     */
    public static final int COMMAND_TYPE_DISPLAY_ERROR_TOAST = 7;

    /**
     * 显示拟人化话术
     */
    public static final int DISPLAY_TYPE_HUMAN_CONTENT = 101;

    /**
     * 显示Robot话术
     */
    public static final int DISPLAY_TYPE_ROBOT_CONTENT = 102;

    /**
     * 显示多联系人选择界面
     */
    public static final int DISPLAY_TYPE_MUTI_CONTACTS = 103;

    /**
     * 显示可编辑内容界面
     */
    public static final int DISPLAY_TYPE_EDITABLE_CONTENT = 104;

    /**
     * 显示紧急呼叫界面
     */
    public static final int DISPLAY_TYPE_EMERGENCY_CALL = 105;

    /**
     * 显示紧急呼叫的倒计时数字
     */
    public static final int DISPLAY_TYPE_EMERGENCY_CALL_COUNTDOWN = 106;

    /**
     * 关闭紧急呼叫卡片
     */
    public static final int DISPLAY_TYPE_EMERGENCY_CARD_DISMISS = 107;

    /**
     * 显示闹钟卡片
     */
    public static final int DISPLAY_TYPE_ALARM_CARD = 108;

    /**
     * 显示JS视图卡片
     */
    public static final int DISPLAY_TYPE_JS_VIEW_CARD = 109;

    /**
     * 显示设置卡片
     */
    public static final int DISPLAY_TYPE_SETTING_CARD = 110;

    /**
     * 显示帮助提示
     */
    public static final int DISPLAY_TYPE_HELP_ONLY_TIPS = 111;

    /**
     * 回拨界面
     */
    public static final int DISPLAY_TYPE_CALL_BACK = 112;

    /**
     * Private, so the class cannot be instantiated; only its constants are meant to be used.
     */
    private ParamsToUi() {
    }
}
