package com.hihonor.magicvoice.phonebase.report.constant;

/**
 * Report eventId
 */
public class ReportAbilityConstants {
    /**
     * Holds constants only and is never instantiated. SETTINGS_USED_STATISTIC is defined as
     * OPERATION_INDICATORS_BEGIN, so it is 1000 and changes with it. The event ids are not in
     * numeric order, so check the whole list before adding one; no two currently share a value.
     * REPORT_TYPE_BDREPORT, REPORT_TYPE_HIVIEW and REPORT_TYPE_HIANALYTICS are 1, 2 and 3. These
     * int and String fields are compile-time constants that Java inlines into callers, so changing
     * a value needs those callers recompiled.
     */
    private ReportAbilityConstants() {
    }

    /**
     * operation&maintenance
     */
    public static final int OPERATION_AND_MAINTENANCE = 1;

    /**
     * operation indicators begin
     */
    public static final int OPERATION_INDICATORS_BEGIN = 1000;

    /**
     * SETTINGS_USED_STATISTIC
     */
    public static final int SETTINGS_USED_STATISTIC = OPERATION_INDICATORS_BEGIN;

    /**
     * translation change language
     */
    public static final int TRANSLATION_CHANGE_LANGUAGE_EVENT_ID = 65711;

    /**
     * translation result event
     */
    public static final int TRANSLATION_RESULT_EVENT_ID = 65712;

    /**
     * translation input event
     */
    public static final int TRANSLATION_INPUT_EVENT_ID = 65665;

    /**
     * more menu click event
     */
    public static final int FS_MORE_MENU_CLICK_EVENT_ID = 65888;

    /**
     * Translation click event
     */
    public static final int TRANSLATION_CLICK_EVENT_ID = 65907;

    /**
     * Unlock the screen
     */
    public static final int DISMISS_KEYGUARD_EVENT_ID = 66018;

    /**
     * default play source statistic
     */
    public static final int DEFAULT_PLAY_SOURCE_STATISTIC = 65906;

    /**
     * in-app chips click statistic
     */
    public static final int INAPP_CHIPS_CLICK_STATISTIC = 65861;

    /**
     * CLICK_INPUT_STATISTIC
     */
    public static final int CLICK_INPUT_STATISTIC = 65643;

    /**
     * VOICE_FULLSCREEN_EXIT_STATISTIC
     */
    public static final int VOICE_FULLSCREEN_EXIT_STATISTIC = 65998;

    /**
     * voice wakeup auto learn
     */
    public static final int VOICE_WAKEUP_AUTO_LEARN = 66001;

    /**
     * VoiceWakeup Additional information
     */
    public static final int VOICE_WAKEUP_EXTRA_INFO = 66002;

    /**
     * Business processing flow detection
     */
    public static final int BUSINESS_FLOW_STATISTIC = 65989;

    /**
     * viv_chips_location
     */
    public static final int CHIPS_LOCATION_STATISTIC = 65992;

    /**
     * viv_chips_request
     */
    public static final int CHIPS_REQUEST_STATISTIC = 65993;

    /**
     * viv_chips_get
     */
    public static final int CHIPS_GET_STATISTIC = 65994;

    /**
     * common skill edit complete
     */
    public static final int COMMON_SKILL_EDIT_COMPLETE = 65805;

    /**
     * skill_edit_complete
     */
    public static final int SKILL_EDIT_COMPLETE = 65804;

    /**
     * viv_abandon_add_skill
     */
    public static final int ABANDON_ADD_SKILL_EVENT_ID = 65802;

    /**
     * viv_learning_skill complete
     */
    public static final int LEARNING_SKILL_EDIT_COMPLETE = 65806;

    /**
     * viv_enter_skill_orchestration
     */
    public static final int ENTER_SKILL_ORCHESTRATION_EVENT_ID = 65800;

    /**
     * viv_skill_learn_operation
     */
    public static final int SKILL_LEARN_OPERATION = 65695;

    /**
     * viv_enter_skill_center
     */
    public static final int ENTER_SKILL_CENTER_EVENT_ID = 65862;

    /**
     * viv_skill_center_click
     */
    public static final int SKILL_CENTER_CLICK_EVENT_ID = 65863;

    /**
     * tips skill learn
     */
    public static final int TIPS_SKILL_LEARN_EVENT_ID = 65696;

    /**
     * viv_skill_card_try
     */
    public static final int SKILL_CENTER_TRY_EVENT_ID = 65865;

    /**
     * viv_chips_show_op
     */
    public static final int CHIPS_SHOW_STATISTIC = 65788;

    /**
     * Viv_skill_center_recommend_card
     */
    public static final int SKILL_CENTER_RECOMMEND_CARD_EVENT_ID = 65889;

    /**
     * viv_skill_center_click_recommend_card
     */
    public static final int SKILL_CENTER_CLICK_RECOMMEND_CARD_EVENT_ID = 65890;

    /**
     * The constant GUIDE_TIMES_EVENT_ID.
     */
    public static final int GUIDE_TIMES_EVENT_ID = 65985;

    /**
     * pop-up window event for click operation
     */
    public static final int POP_UP_WINDOW_CLICK_EVENT_ID = 65982;

    /**
     * pop-up window event for exposure operation
     */
    public static final int POP_UP_WINDOW_EXPOSURE_EVENT_ID = 65983;

    /**
     * profile
     */
    public static final int PROFILE_EVENT_ID = 65826;

    /**
     * chat record
     */
    public static final int CHAT_RECORD_EVENT_ID = 65969;

    /**
     * The constant MANUAL_VIEW_EVENT_ID.
     */
    public static final int MANUAL_VIEW_EVENT_ID = 65986;

    /**
     * report constant
     */
    public static final int REPORT_TYPE_BDREPORT = 1;

    /**
     * report constant
     */
    public static final int REPORT_TYPE_HIVIEW = 2;

    /**
     * report constant
     */
    public static final int REPORT_TYPE_HIANALYTICS = 3;

    /**
     * report constant
     */
    public static final String REPORTER_KEY_APP = "app";

    /**
     * report constant
     */
    public static final String REPORTER_KEY_SESSION = "session";

    /**
     * report constant
     */
    public static final String REPORTER_KEY_DIALOG = "dialog";

    /**
     * report constant
     */
    public static final String REPORTER_KEY_INTERACTION = "interaction";

    /**
     * REPORT_FEEDBACK_ENTER_EVENT_ID
     */
    public static final int REPORT_FEEDBACK_ENTER_EVENT_ID = 66020;

    /**
     * REPORT_FEEDBACK_CLICK_EVENT_ID
     */
    public static final int REPORT_FEEDBACK_CLICK_EVENT_ID = 66021;

    /**
     * REPORT_FEEDBACK_HISTORY_CLICK_EVENT_ID
     */
    public static final int REPORT_FEEDBACK_HISTORY_CLICK_EVENT_ID = 66022;

    /**
     * Report contact name event
     */
    public static final int REPORT_CONTACT_EVENT_ID = 66033;

    /**
     * REPORT_TAXI_DESTINATION_EVENT_ID
     */
    public static final int REPORT_TAXI_DESTINATION_EVENT_ID = 66031;

    /**
     * Report agreement event id
     */
    public static final int REPORT_AGREEMENT_ID = 66537;

    /**
     * Report AI subtitle tts click event id
     */
    public static final int REPORT_AI_SUBTITLE_CLICK_TTS = 66024;

    /**
     * report ai subtitle use case info id
     */
    public static final int REPORT_AI_SUBTITLE_USE_CASE_INFO = 66035;

    /**
     * report ai subtitle guide event id
     */
    public static final int REPORT_AI_SUBTITLE_GUIDE_ID = 66038;

    /**
     * AI subtitle error event id
     */
    public static final int REPORT_AI_SUBTITLE_ERROR = 66027;

    /**
     * AI subtitle enter event id
     */
    public static final int REPORT_AI_SUBTITLE_ENTER = 66012;

    /**
     * ai subtitle exit
     */
    public static final int REPORT_AI_SUBTITLE_EXIT = 66013;

    /**
     * ai subtitle setting
     */
    public static final int REPORT_AI_SUBTITLE_SETTING = 66014;

    /**
     * ai subtitle save
     */
    public static final int REPORT_AI_SUBTITLE_SAVE = 66015;

    /**
     * Report navigation state event id
     */
    public static final int REPORT_NAVIGATION_STATE = 66005;

    /**
     * request card download status
     */
    public static final int CARD_DOWNLOAD_COUNT = 70030;
}
