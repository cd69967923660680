package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

/**
 * Declaration order fixes ordinal(). The trailing numbers in the comments below follow that order,
 * while reported values come from the separate map in MusicIntentionReportUtils, so reordering
 * changes ordinals but not reports. Codes declared after RESULT_CODE_FAILED_TO_QUERY_DB have no
 * report mapping.
 */
public enum MusicResultCode {
    // other exception error occue-0
    RESULT_CODE_OTHER_ERROR,

    // everything is running normal-1
    OK,

    // version mismatch-2
    RESULT_CODE_VERSION_MISMATCH,

    // user privacy hasn't been accpeted-3
    RESULT_CODE_USER_AGREEMENT_REQUIRED,

    // hasn't the right to access api-4
    RESULT_CODE_API_NO_PERMISSION,

    // user haven't login-5
    RESULT_CODE_USER_LOGIN_REQUIRED,

    // need a network to start service-6
    RESULT_CODE_NETWORK_REQUIRED,

    // cannot finding the requested content-7
    RESULT_CODE_NO_CONTENT_FOUND,

    // user didn't buy the VIP service-8
    RESULT_CODE_VIP_PERMISSION_REQUIRED,

    // resource should be purchased for browsing before playing-9
    RESULT_CODE_NEED_TO_PAY,

    // you still hasn't the right to play or trail after buying vip-10
    RESULT_CODE_RIGHT_NO_PERMISSION,

    // remind user that it's in the mobile internet-11
    RESULT_CODE_REMIND_MOBILE_NET,

    // network time-out-12
    RESULT_CODE_TIME_OUT,

    // unsupported-13
    RESULT_CODE_UNSUPPORT,

    // app not install-14
    RESULT_CODE_APP_NOT_INSTALL,

    // no active media session-15
    RESULT_CODE_NO_ACTIVE_MEDIA_SESSION,

    // green permission required-16
    RESULT_CODE_GREEN_PERMISSION_REQUIRED,

    // AI closed-17
    RESULT_CODE_HONOR_AI_CLOSED,

    // Device connection error-18
    RESULT_CODE_DEVICE_CONNECTION_ERROR,

    // Device not found-19
    RESULT_CODE_DEVICE_NOT_FOUND,

    /**
     * No permission to play
     */
    RESULT_CODE_PLAY_NO_PERMISSION,

    /**
     * The query database exception
     */
    RESULT_CODE_FAILED_TO_QUERY_DB,

    /**
     * find media info
     */
    RESULT_CODE_FIND_MEDIAINFO,

    /**
     * not find media info
     */
    RESULT_CODE_NOT_FIND_MEDIAINFO,

    /**
     * open app for recognize song
     */
    RESULT_CODE_OPEN_APP_FOR_RECOGNIZE_SONG,

    /**
     * jump recognize song
     */
    RESULT_CODE_JUMP_RECOGNIZE_SONG,

    /**
     * response service for not support fast app
     */
    RESPONSE_FAST_APP_NOT_SUPPORT,

    /**
     * response service for open fast app failed
     */
    RESPONSE_OPEN_FAST_APP_FAILED
}
