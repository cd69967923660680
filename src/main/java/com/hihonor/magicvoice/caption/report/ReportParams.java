/*
 * Groups the integer constants used in caption reporting: event ids for each report type, the
 * entry and exit sources passed to reportEnter and reportExit, and error codes.
 */
package com.hihonor.magicvoice.caption.report;

public class ReportParams {
    /**
     * 事件id
     */
    public static class EventId {
        public static final int START_APP = 991696001;

        public static final int STOP_APP = 991696002;

        public static final int RECOGNIZE_SUCCESS = 991697002;

        public static final int LANGUAGE_SOURCE_CHANGE = 991697003;

        public static final int USE_TTS = 991697004;

        public static final int USE_COPY_OR_SAVE = 991697005;

        public static final int APP_CHANGE = 991697006;

        public static final int ERROR_EVENT = 991697007;
    }

    /**
     * 进入入口
     */
    public static class Entry {
        public static final int FROM_QUICK_SERVICE = 0;

        public static final int FROM_SETTINGS = 1;

        public static final int FROM_VOICE_ASSISTANT = 2;

        public static final int FROM_MUTI_MODE = 3;

        public static final int FROM_ACCESSIBILITY = 4;
    }

    /**
     * 退出值
     */
    public static class Exit {
        public static final int FROM_QUICK_SERVICE = 0;

        public static final int FROM_SETTINGS = 1;

        public static final int FROM_VOICE_ASSISTANT = 2;

        public static final int FROM_CAPTION_PANEL_CLICK = 7;

        public static final int FROM_CAPTION_BALL_DRAG = 8;

        public static final int FROM_ACCESSIBILITY = 9;
    }

    /**
     * Error codes in an int form that suits reportError: 0 is authentication success and every
     * failure is negative.
     */
    public static class CaptionErrorCode {
        public static final int AUTH_SUCCESS = 0;

        public static final int AUTH_FAILED = -1;

        public static final int ENGINE_FAILED = -2;

        public static final int TTS_FAILED = -3;
    }
}
