/*
 * Enumerates phone-side events for the message bus; each event's type string is its constant name,
 * and findEvent maps such a string back to a constant, falling back to NONE when nothing matches.
 */
package com.hihonor.magicvoice.phonebase.api;

import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventInterface;

/**
 * 手机专属的事件
 */
public enum PhoneEvent implements VaEventInterface {
    /**
     * Returned by findEvent when no constant matches, so looking up "NONE" and a failed lookup
     * give the same result.
     */
    NONE,

    ENTER_DRIVEMODE,
    EXIT_DRIVEMODE,
    START_TRANSLATION_TTS,
    CANCEL_TRANSLATION_TTS,
    DESTROY_TRANSLATION_ENGINE,
    RECOGNIZE_VOICE,
    OUTGOING_CALL, // 当前用户拨打电话
    OUTGOING_CALL_END, // 当前用户结束拨打电话
    ASR_ENGINE_INIT,
    REAL_MACHINE_TEST,
    HW_ID_REMOVE_ACCOUNT,
    HW_ID_LOGIN_ACCOUNT_SUCCESS,
    DESTROY_CLOCK_SERVICE,
    MUTE_ALARM,
    DISABLE_ALARM_ON_NO_INPUT,
    SYNC_LEARNING_SKILL,
    SIMULATION_LEARN_SKILL, // 内部事件，模拟快速学习技能开关打开
    REQUEST_PUSH_TOKEN,
    RECEIVED_DIRECTIVES,
    BASE_ACTIVITY_CREATE,
    TALKBACK_PLAYSOUND,
    ASR_CORRECT, // 语音订正
    NEW_SESSION,
    SYS_FLOW_STATE,
    START_SCO,
    START_MODEL,
    FS_ACTIVITY_RESUMED,
    IS_FASTAPP_CHANNEL_OPEN,
    JUMP_TO_DIAL_PACKAGE_WITH_NUMBER,
    ON_TTS_DATA_FINISH, // tts数据结束
    EXIT_FULL_SCREEN_OR_FLOAT_VIEW, // 关闭全屏或小屏
    EXIT_READER_VIEW,
    SHOW_PRIVACY,
    STOP_SERVICE,

    /**
     * 语音协同
     * 取消协同唤醒
     */
    CANCEL_COORDINATE_WAKEUP,

    CHECK_CRITICAL_PERMISSION,
    SEND_MSG_TO_JSCARD,
    VISIBLE_GENERATE_CONTEXT,
    VISIBLE_INIT_FLOAT,
    VISIBLE_RESET_FLOAT,
    VISIBLE_IGNORE_BACK_EVENT,
    VISIBLE_ANIMATION,
    VISIBLE_RELEASE,
    EXE_NEXT_COMMAND,
    START_FLOAT_AND_REMOVE_FULLACTIVITY,
    EXIT_FLOAT_WINDOW_VIEW_IMME, // 退出悬浮窗
    DO_SHOW_CHIPS, // 显示chips
    DO_SHOW_CARD, // 显示卡片

    HIDE_ASR_TEXT, // 隐藏识别的文字
    RESUME_PROCESS_CLOCK, // 闹钟恢复

    DIALOG_FINISHED,
    RESUME_PROCESS_DIALECT, // 方言恢复

    RELEASE_APP,

    SHOW_ALL_BOTTOM_BUTTON,

    UPDATE_GRS,

    JUDGE_PRIVACY_PERMISSION,

    HIDE_ALL_BOTTOM_BUTTON, // 隐藏底部的按钮

    JUMP_SKILL_LEARN_VIEW,
    SKILL_LEARN_RECORDED,
    SAVE_SKILL_LEARN,
    MODIFY_SKILL_LEARN,
    DELETE_SKILL_LEARN,
    NOWAKEUP_INTERRUPT, //免唤醒打断

    ALARM_ALERT_RINGOFF, // 停止闹钟播放
    QUERY_SKILL_LEARN,

    PRIVACY_IS_AGREED,

    READER_UPDATE_TONE,

    CALL_ASSISTANT_UPDATE_TONE,

    LOAD_CUSTOM_TONE_WAKEUP_AUDIO, // 加载自定义唤醒音频

    /** 告知核心启动时最后开机流程已完成*/
    BOOT_IS_FINISH,

    /**
     * 告知核心打开技能主页
     */
    DISPLAY_SKILL_HOMEPAGE,

    /**
     * 告知核心打开操作列表界面
     */
    DISPLAY_OPERATE_LISTPAGE,

    /** 状态变化通知事件 */
    UPDATE_STATE_CHANGED,

    /** 变声引擎消息转发 */
    CHANGE_SOUND_TONE_TYPE,

    DELETE_SOUND_TONE_TYPE,

    CLOSE_ALBUM_ACTIVITY,

    CLOSE_DISMISS_KEYGUARD_ACTIVITY,

    /** 一次性训练完成*/
    ONE_SHOT_TRAINING_FINISH,

    /** 通知核心AGD连接结果*/
    AGD_CONNECT_RESULT_TYPE,

    /**
     * 通知Setting语音跟随设置项UI刷新事件
     */
    UPDATE_VOICE_SET_UI,
    UPDATE_VOICE_TONE_UI,
    UPDATE_VOICE_BROADCAST_UI,

    /** IDS相关Event **/
    DOWNLOAD_IDS_RESOURCE,
    DOWNLOAD_IDS_RESULT,

    CALL_ASSISTANT_SPEAK,
    CALL_ASSISTANT_END_CALL,
    UPDATE_IDS_PROFILE,

    /**
     * The semicolon closes the constant list; findEvent covers any constant added above it with no
     * other change.
     */
    ;

    /**
     * Linear scan over values() with an exact, case-sensitive comparison: "NEW_SESSION" gives
     * NEW_SESSION while "new_session" gives NONE, and a null argument also gives NONE because
     * equals(null) is false.
     */
    public static PhoneEvent findEvent(String type) {
        for (PhoneEvent event : values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }

    /**
     * Type strings equal constant names, so renaming a constant changes the string that senders
     * and findEvent must use.
     */
    @Override
    public String type() {
        return this.name();
    }
}
