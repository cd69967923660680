package com.hihonor.magicvoice.selectreader.report;

/**
 * Event ids and the string or int values sent in the report payloads.
 */
public class ReportParams {
    /**
     * EventId
     */
    public static class EventId {

        /**
         * Each ReportUtils method sends exactly one of these ids.
         */
        public static final int START_APP = 991714001;

        public static final int BALL_PANEL_TOGGLE = 991714002;

        public static final int BALL_STATE = 991714003;

        public static final int CLICK = 991714004;

        public static final int TTS_ERROR_CODE = 991714005;

        public static final int TTS_FIRST_PACKAGE = 991714006;

        public static final int CAPTURE_NODE = 991714007;

        public static final int TTS_BROADCAST = 991714008;

        public static final int CHANGE_SPEED = 991714009;
    }

    /**
     * EnableType
     */
    public static class EnableType {
        /**
         * Values sent as "enableFrom" in the START_APP event.
         */
        public static final int QUICK_MENU = 1;
        public static final int SETTINGS = 2;
    }

    /**
     * BallStateType
     */
    public static class BallStateType {
        /**
         * normal ball
         */
        public static final String NORMAL_BALL = "normalBall";
        /**
         * normal big
         */
        public static final String NORMAL_BIG = "normalBig";
        /**
         * welt ball
         */
        public static final String WELT_BALL = "weltBall";
    }

    /**
     * ClickType
     */
    public static class ClickType {
        /**
         * Values sent as "clickType" in the CLICK event.
         */
        public static final String PAUSE = "pause";

        public static final String PLAY = "play";

        public static final String BACKWARD = "backward";

        public static final String FORWARD = "forward";

        public static final String REFRESH = "refresh";

        public static final String SPEED = "speed";

        public static final String CLOSE = "close";

        public static final String HAND = "hand";

        /**
         * click ball
         */
        public static final String CLICK_BALL = "clickBall";
        /**
         * double ball
         */
        public static final String DOUBLE_BALL = "doubleBall";
        /**
         * drag ball
         */
        public static final String DRAG_BALL = "dragBall";
        /**
         * drag big
         */
        public static final String DRAG_BIG = "dragBig";
    }

    /**
     * ReadState
     */
    public static class ReadState {
        /**
         * full read
         */
        public static final String FULL_READ = "fullRead";
        /**
         * hand read
         */
        public static final String HAND_READ = "handRead";
    }

    /**
     * FloatWindowToggleType
     */
    public static class FloatWindowToggleType {
        /**
         * Also used as DurationUtils timer keys. For example, QuickSettingService starts a timer
         * under SWITCH_TO_BIG.
         */
        public static final String SWITCH_TO_BIG = "switchToBig";

        public static final String CLICK_TO_BALL = "clickToBall";

        public static final String AUTO_TO_BALL = "autoToBall";

        public static final String BALL_TO_BIG = "ballToBig";
    }

    /**
     * BroadcastErrorCode
     */
    public static class BroadcastErrorCode {
        /**
         * All codes are negative. reportTtsError takes a String, so callers pass these as text.
         */
        public static final int LITTLE_WINDOW_NOT_SUPPORT = -1;

        public static final int SYNTH_TTS_FAILED = -2;

        public static final int TTS_SERVICE_ERROR = -3;

        public static final int TTS_AUDIO_OUTPUT_ERROR = -4;

        public static final int TTS_ILLEGAL_REQUEST = -5;
    }
}
