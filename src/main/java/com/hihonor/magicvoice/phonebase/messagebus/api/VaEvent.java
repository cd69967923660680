/*
 * Lists the event kinds passed on the message bus. Each constant reports its identifier through
 * type(): the alias when one was given, and otherwise the constant name. findEvent maps such an
 * identifier back to a constant.
 */
package com.hihonor.magicvoice.phonebase.messagebus.api;

import android.text.TextUtils;

public enum VaEvent implements VaEventInterface {
    NONE,
    ENTER_DRIVEMODE,
    EXIT_DRIVEMODE,
    CONTINUE_DIALOG_PHONE_ACTION,
    INIT_TRANSLATION_ENGINE,
    START_TRANSLATION_TTS,
    CANCEL_TRANSLATION_TTS,
    DESTROY_TRANSLATION_ENGINE,
    // 语音识别
    RECOGNIZE_VOICE,
    ADD_ALARM_FOR_RESULT,
    ASYNC_UPDATE_ALARM,
    OUTGOING_CALL,
    OUTGOING_CALL_END,
    ASR_ENGINE_INIT,
    REAL_MACHINE_TEST,
    // 帐号
    HW_ID_REMOVE_ACCOUNT,
    HW_ID_LOGIN_ACCOUNT_SUCCESS,
    DESTROY_CLOCK_SERVICE,
    MUTE_ALARM,
    DISABLE_ALARM_ON_NO_INPUT,
    DISABLE_ALARM_NO_RESPONSE,
    BASE_ACTIVITY_CREATE,
    TALKBACK_PLAYSOUND,
    FLOAT_CARD_DISPLAY,
    JUMP_TO_DIAL_PACKAGE_WITH_NUMBER,
    CTL_KIT_ERROR_CODE,
    ON_RECOGNIZER_INIT,
    START_RECORD,
    STOP_RECORD,
    SPEECH_BEGIN,
    SPEECH_END,
    ON_RECOGNIZER_CANCEL,
    ON_TTS_START,
    ON_TTS_COMPLETE,
    ON_TTS_ERROR,
    ON_TTS_DATA_PROGRESS,
    ON_TTS_DATA_FINISH,
    ON_INIT_TTS_ENGINE,
    CARD_DISPLAY("cardDisplay"),
    CHIPS_DISPLAY("chipsDisplay"),
    // 标识系统的状态，空闲，聆听中，处理中
    SYS_FLOW_STATE("sysFlowState"),
    // 识别文本显示
    ASR_TEXT_DISPLAY("asrTextDisplay"),
    CONTROL("control"),
    RELEASE_ENGINE("releaseEngine"),
    START_TEXT_RECOGNIZE("startTextRecognize"),
    VOICE_VOLUME_DISPLAY("voiceVolumeDisplay"),
    UI_BACKGROUD("uiBackground"),
    ON_INIT("onInit"),
    ON_INIT_ERROR("onInitError"),
    UPLOAD_WAKEUP_RESULT,
    RECOGNIZE_RESULT,
    VISIBLE_GENERATE_CONTEXT,
    VISIBLE_OPERATE_ERROR_REPORT,
    UPDATE_VOICE_BROADCAST_UI,

    // 碎片化页面恢复事件
    FS_ACTIVITY_RESUMED,
    // 初始化引擎
    INIT_ENGINE("initEngine"),
    ASR_CORRECT,

    FLOAT_BACK_VIEW_END("floatBackViewEnd"),

    AI_SYNTHESIS_STATUS,

    // 键盘按钮点击
    ACTION_KEYBOARD_CLICK;

    /**
     * Alias used as the event identifier. It is empty for constants declared without an argument,
     * which makes type() use the constant name instead.
     */
    public String aliasName;

    /**
     * Constants without an alias get the empty string, so their identifier is their name, e.g.
     * NONE gives "NONE".
     */
    VaEvent() {
        this("");
    }

    VaEvent(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * Linear scan comparing type(), not name(): findEvent("cardDisplay") returns CARD_DISPLAY,
     * while findEvent("CARD_DISPLAY") matches nothing. Unknown strings and null both come back as
     * NONE, because equals(null) is false.
     */
    public static VaEvent findEvent(String type) {
        for (VaEvent event : VaEvent.values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return VaEvent.NONE;
    }

    @Override
    public String toString() {
        return type();
    }

    @Override
    public String type() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to name().
        return TextUtils.isEmpty(aliasName) ? this.name() : aliasName;
    }
}
