/*
 * String constants naming kinds of UI message content, in a class that cannot be instantiated.
 * Matching uses the string values, not the field names, and several values differ from their field
 * names in spelling or case, so a value must be copied exactly.
 */
package com.hihonor.magicvoice.phonebase.api;

/**
 * UI侧定义的各种消息内容的类型
 */

public class UiContentType {

    /**
     * 显示提示信息
     */
    public static final String HINT = "HINT";

    /**
     * 关闭当前显示界面
     */
    public static final String EXIT_VIEW = "EXIT_VIEW";

    /**
     * 开始录音
     */
    public static final String START_RECORD = "START_RECORD";

    // 无输入
    public static final String NO_INPUT = "NoInput";

    // 查看点击的内容
    public static final String PERFORM_COMTENT_CLICK = "PerformContentClick";

    // 锁屏下跳转链接
    public static final String CTL_KEYGUARD_JUMP_LINK = "KEYGUARD_JUMP_LINK";

    // 请求解锁
    public static final String REQUEST_UNLOCK = "REQUEST_UNLOCK";
    //启动app
    public static final String CTL_START_APP = "CTL_START_APP";

    // 开聊
    public static final String START_FLOAT_VIEW = "START_FLOAT_VIEW";
    // 进入全屏模式
    public static final String START_FULL_SCREEN = "START_FULL_SCREEN";
    // 开聊：有解锁处理的
    public static final String START_FLOAT_VIEW_UNLOCK = "START_FLOAT_VIEW_UNLOCK";

    public static final String CTL_SHOW_WELCOME_CARD = "CTL_SHOW_WELCOME_CARD";

    public static final String CONTINUE_DIALOG = "CONTINUE_DIALOG";

    /**
     * Value "DialogFinished" differs from PhoneEvent.DIALOG_FINISHED.type(), which is
     * "DIALOG_FINISHED", so the two strings are not interchangeable.
     */
    public static final String DIALOG_FINISHED = "DialogFinished";

    // 悬浮窗显示chips卡片
    public static final String CTL_SHOW_CHIPS = "CTL_SHOW_CHIPS";
    // 悬浮窗移除chips卡片
    public static final String CTL_RM_CHIPS_ASR = "RM_FLOATWINDOW_CHIPS_ASR";

    public static final String START_HICALL = "START_HICALL";

    /**
     * Value is camel case, unlike most constants here, so matching must respect case.
     */
    public static final String FINISH_IASSISTANT_FS_ACTIVITY = "finishIassistantFsActivity"; // 结束全屏Activity

    /**
     * The field name and its value "REQUEST_FLOAT_VIEW_FOCUS" are spelled differently; match on
     * the value.
     */
    public static final String REQUSET_FLOAT_VIEW_FOCUS = "REQUEST_FLOAT_VIEW_FOCUS";

    public static final String RELEASE_FLOAT_VIEW_FOCUS = "RELEASE_FLOAT_VIEW_FOCUS";

    public static final String REMOVE_FLOATVIEW = "REMOVE_FLOATVIEW";

    public static final String START_SKILL_LEARN = "START_SKILL_LEARN";

    /**
     * Names and values differ here: CTL_SET_FLOAT_TOUCHABLE holds "SET_FLOAT_VIEW_TOUCHABLE" and
     * CTL_SET_FLOAT_NOT_TOUCHABLE holds "SET_FLOAT_VIEW_NOTTOUCH".
     */
    public static final String CTL_SET_FLOAT_TOUCHABLE = "SET_FLOAT_VIEW_TOUCHABLE";
    public static final String CTL_SET_FLOAT_NOT_TOUCHABLE = "SET_FLOAT_VIEW_NOTTOUCH";

    public static final String CTL_SET_FLOATWINDOW_TIMER = "SET_FLOATWINDOWTIMER";

    public static final String CTL_RM_FLOATWINDOW_TIMER = "RM_FLOATWINDOWTIMER";

    public static final String CTL_RM_FLOATBACKGROUND_VIEW = "RM_FLOATBACKGROUND_VIEW";

    public static final String START_SKILL_DUAL_DIALOG = "START_SKILL_DUAL_DIALOG"; // 切换到双屏对话界面

    public static final String RE_INPUT_FROM_INTERRUPTION = "RE_INPUT_FROM_INTERRUPTION"; // 打断后重新输入


    public static final String CANCEL_SKILL_LEARN = "CANCEL_SKILL_LEARN";

    public static final String SYNC_LEARNING_SKILL = "SYNC_LEARNING_SKILL";

    public static final String HMS_LOGIN = "HMS_LOGIN";

    public static final String HINT_DISPLAY_KEY = "HINT_DISPLAY_KEY"; // 显示提示词的key

    public static final String NEWSESSION = "NEWSESSION";

    // 真机测试
    public static final String REAL_MACHINE_TEST = "REAL_MACHINE_TEST";

    /**
     * Value is the short "RMT_EXIT", not the field name.
     */
    public static final String REAL_MACHINE_TEST_EXIT = "RMT_EXIT";

    public static final String SHOW_FAKE_FLOATVIEW = "SHOW_FAKE_FLOATVIEW";

    public static final String UNLOCK_SCREEN = "UNLOCK_SCREEN"; // 解锁设备

    public static final String START_WEAK_UP_COORDINATION = "START_WEAK_UP_COORDINATION";
    /**
     * 面对面翻译开始事件
     */
    public static final String FACE_TO_FACE_START = "FaceToFaceTranslationStart";
    /**
     * 面对面翻译结束事件
     */
    public static final String FACE_TO_FACE_STOP = "FaceToFaceTranslationStop";

    /**
     * Private constructor keeps this a holder of constants only.
     */
    private UiContentType() {

    }
}
