package com.hihonor.aipluginengine.voiceservice.common;

/**
 * Enumerates the kinds of UI and SDK-callback messages, each paired with a wire name and a
 * namespace. UiDisplay marks display events and UserInteraction is used only by STREAM_SPEAK.
 * SdkCallback marks speech-recognition engine callbacks and SdkTtsCallback marks text-to-speech
 * callbacks.
 */
public enum UiMessageType {
    CARD_DISPLAY("cardDisplay", "UiDisplay"),

    ASR_TEXT_DISPLAY("asrTextDisplay", "UiDisplay"),

    CARD_STREAM_DISPLAY("cardStreamDisplay", "UiDisplay"),

    STREAM_SPEAK("SpeakStream", "UserInteraction"),

    NLU_STREAM_DISPLAY("nluStreamDisplay", "UiDisplay"),

    VOICE_VOLUME_DISPLAY("voiceVolumeDisplay", "UiDisplay"),

    SYS_FLOW_STATE("sysFlowState", "UiDisplay"),

    CONTROL("control", "UiDisplay"),

    CHIPS_DISPLAY("chipsDisplay", "UiDisplay"),

    UI_BACKGROUD("uiBackground", "UiDisplay"),


    /************************* -asr sdk callback- **************************/
    ON_SERVICE_CONNECTED("onServiceConnected", "SdkCallback"),

    ON_INIT("onInit", "SdkCallback"),

    ON_INIT_ERROR("onInitError", "SdkCallback"),

    ON_RECOGNIZER_INIT("onRecognizerInit", "SdkCallback"),

    ON_RECOGNIZER_CANCEL("onRecognizerCancel", "SdkCallback"),

    ON_DM_INIT("onDmInit", "SdkCallback"),

    START_RECORD("startRecord", "SdkCallback"),

    STOP_RECORD("stopRecord", "SdkCallback"),

    SPEECH_BEGIN("speechBegin", "SdkCallback"),

    SPEECH_END("speechEnd", "SdkCallback"),

    START_TEXT_RECOGNIZE("startTextRecognize", "SdkCallback"),

    RELEASE_ENGINE("releaseEngine", "SdkCallback"),

    INIT_ENGINE("initEngine", "SdkCallback"),

    /**************************** -Tts sdk callback- **************************************/
    ON_INIT_TTS_ENGINE("onInitTtsEngine", "SdkTtsCallback"),

    ON_TTS_COMPLETE("onTtsComplete", "SdkTtsCallback"),

    ON_TTS_START("onTtsStart", "SdkTtsCallback"),

    ON_TTS_ERROR("onTtsError", "SdkTtsCallback");

    /**
     * This field is separate from Enum.name(). CARD_DISPLAY.getName() returns "cardDisplay", while
     * CARD_DISPLAY.name() returns "CARD_DISPLAY".
     */
    private String name;

    private String namespace;

    UiMessageType(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * Constants from one group share a namespace, for example ON_TTS_START.getNamespace() and
     * ON_TTS_ERROR.getNamespace() both return "SdkTtsCallback".
     */
    public String getNamespace() {
        return namespace;
    }
}
