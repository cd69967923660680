package com.hihonor.magicvoice.phoneaction.serviceexecutor.media;

/**
 * MEDIA 服务的 Perform code 及结果码
 *
 */
public class MediaPerformCode {
    /**
     * showMaterialEditor
     */
    public static final String SHOW_MATERIAL_CARD = "1";

    /**
     * showPersonEditor
     */
    public static final String SHOW_PERSON_CARD = "2";

    /**
     * showRecommendationContent
     */
    public static final String SHOW_RECOMMENDATION_CARD = "3";

    /**
     * showStartCVUnderstanding
     */
    public static final String SHOW_START_CV_CARD = "4";

    /**
     * MEDIA_SERVICE_ERROR
     */
    public static final String MEDIA_SERVICE_ERROR = "5";

    /**
     * VOICE_SELECT_PERSON
     */
    public static final String VOICE_SELECT_PERSON = "6";

    /**
     * CHANGE_TEMPLATE
     */
    public static final String CHANGE_TEMPLATE = "7";

    /**
     * SHOW_VIDEO_CARD
     */
    public static final String SHOW_VIDEO_CARD = "8";

    /**
     * MEDIA_SERVICE_NO_FIND
     */
    public static final String MEDIA_SERVICE_NO_FIND = "9";

    /**
     * MEDIA_SERVICE_BIND_FAIL
     */
    public static final String MEDIA_SERVICE_BIND_FAIL = "10";

    /**
     * INPUT_PARAMETER_IS_NULL
     */
    public static final String INPUT_PARAMETER_IS_NULL = "11";

    /**
     * SYN_OUTPUT_PARAMETER_IS_NULL
     */
    public static final String SYN_OUTPUT_PARAMETER_IS_NULL = "12";

    /**
     * MEDIA_SERVICE_PERFORM_TIMEOUT
     */
    public static final String MEDIA_SERVICE_PERFORM_TIMEOUT = "13";

    /**
     * default result code
     */
    public static final int DEFAULT_RESULT_CODE = 1;

    /**
     * result code of CV_UNDONE
     */
    public static final int RESULT_CODE_CV_UNDONE = 4000;

    /**
     * result code of video dispose
     */
    public static final int RESULT_CODE_VIDEO_DISPOSE = 102;

    /**
     * result code of editor video is not installed
     */
    public static final int RESULT_CODE_VIDEO_EDITOR_NOT_INSTALLED = 1000;

    /**
     * result code of editor video is not agreement
     */
    public static final int RESULT_CODE_VIDEO_EDITOR_NOT_AGREEMENT = 1001;

    /**
     * This code represents there is no material to generate a video
     */
    public static final int RESULT_CODE_NO_MATERIAL_GENERATE_VIDEO = 1005;

    /**
     * media service is busy
     */
    public static final int RESULT_CODE_MEDIA_BUSY = 101;

    /**
     * can't support task
     */
    public static final int RESULT_CODE_NO_SUPPORT = 100;

    /**
     * There are no materials to be updated
     */
    public static final int RESULT_CODE_MATERIAL_NO_UPDATE = 2100;

    /**
     * All materials deleted
     */
    public static final int RESULT_CODE_MATERIAL_DELETE_ALL = 2102;

    /**
     * Search didn't find any material
     */
    public static final int RESULT_CODE_SEARCH_MATERIAL_NO_FIND = 2300;
}
