/*
 * Collects the constant values used by the content-sensor command code: integer result codes, type
 * names for application-level commands, string keys grouped in BundleKey, and numeric request
 * identifiers grouped in RequestType. In the shown code, ContentSensorCmd.onExecuteCmdEnd selects
 * its branch with the integer result codes. Anything that sends or compares these values depends
 * on the exact literals, so changing a value changes behaviour even when the constant name stays
 * the same. The class has only constants and cannot be instantiated.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent;

/**
 * 指令通用常量类
 *
 */
public class ContentSensorConstant {
    /**
     * NO_VIEW_FOUND and GET_TWIN_DIALOG_INFO_FAILED are strings, not ints. They have the same form
     * as the text ContentSensorCmd passes to CommonOperationReport.setDialogResult, where failure
     * is reported as "2".
     */
    public static final String NO_VIEW_FOUND = "3";
    /**
     * These two values act as a flag pair: 0 means the rect needs a click and 1 means it does not.
     */
    public static final int RECT_NEED_CLICK = 0;
    public static final int RECT_NOT_CLICK = 1;
    public static final String GET_TWIN_DIALOG_INFO_FAILED = "4";
    /**
     * Of the codes 0 to 3, only SUCCESS has its own branch in ContentSensorCmd. FAIL, NO_VIEW,
     * EXECUTING and INVALID all go through the report-and-process branch. There, FAIL and INVALID
     * are reported as "2" and every other code is reported as its decimal text.
     */
    public static final int VACOMMAND_SUCCESS = 0;
    public static final int VACOMMAND_FAIL = -1;
    public static final int VACOMMAND_NO_VIEW = 1;
    public static final int VACOMMAND_EXECUTING = 2;
    public static final int VACOMMAND_INVALID = 3;

    /**
     * RETURN_LIST is the code that can trigger a rebuild and re-run in ContentSensorCmd when the
     * returned list count is 0. RETURN_VIEW_EXIST is turned into an "exist" or "notExist" result.
     */
    public static final int VACOMMAND_RETURN_LIST = 10;
    public static final int VACOMMAND_RETURN_TOUCHED_VIEW = 11;
    public static final int VACOMMAND_RETURN_TEXT_EXIST = 12;
    public static final int VACOMMAND_RETURN_VIEW_EXIST = 13;
    public static final int VACOMMAND_RETURN_WEIXIN_CONTACTS = 14;
    /**
     * When ContentSensorCmd receives either of these two codes, it makes the floating view
     * touchable only for COMPLETE_CMD and untouchable for NEED_CONFIRM. No result is passed on in
     * either case.
     */
    public static final int VACOMMAND_NEED_CONFIRM = 20;
    public static final int VACOMMAND_COMPLETE_CMD = 21;
    public static final int VACOMMAND_NEED_CHOOSE_APP = 30;
    public static final int VACOMMAND_HAS_CHOOSE_APP = 31;
    public static final int VACOMMAND_CANCEL_CHOOSE_APP = 32;
    /**
     * ContentSensorCmd sends this code to CmdResultProcess.onPreConditionCheck instead of
     * process().
     */
    public static final int VACOMMAND_IS_MULTIWINDOW = 35;

    //应用层使用的指令
    public static final String VACOMMAND_TYPE_CLICK = "Click";
    /**
     * Command type names are plain case-sensitive strings, so "Click" and "click" are different
     * values.
     */
    public static final String VACOMMAND_TYPE_POINT = "Point";
    public static final String VACOMMAND_TYPE_TEXT = "Text";
    public static final String VACOMMAND_TYPE_INPUT = "Input";
    public static final String VACOMMAND_TYPE_CLOSE_APP = "CloseApp";
    public static final String VACOMMAND_TYPE_CLICKGRID = "ClickGrid";
    public static final String VACOMMAND_TYPE_GET_ESCAPE_STATE = "GetEscapeState";
    public static final String VACOMMAND_TYPE_SETTEXT = "SetText";
    public static final String VACOMMAND_TYPE_SEARCH_AND_CLICK = "SearchAndClick";
    public static final String VACOMMAND_TYPE_GET_VIEW = "GetView";
    public static final String VACOMMAND_TYPE_GET_RECT = "GetRect";
    public static final String VACOMMAND_TYPE_TEXT_EXIST = "TextExist";
    public static final String VACOMMAND_TYPE_GET_LIST_ITEM_COUNT = "GetListItemCount";
    public static final String VACOMMAND_TYPE_CLICKLIST = "ClickList";
    public static final String VACOMMAND_TYPE_GET_WEIXIN_CONTACTS = "GetWeixinContacts";
    public static final String VACOMMAND_TYPE_SELECT_TIME = "SelectTime";
    public static final String VACOMMAND_TYPE_LONGCLICK = "LongClick";
    public static final String VACOMMAND_TYPE_SLIDE = "Slide";
    public static final String VACOMMAND_TYPE_KEYEVENT = "KeyEvent";
    public static final String VACOMMAND_TYPE_VIEW_EXIST = "ViewExist";
    public static final String VACOMMAND_TYPE_UPDATE_FLOAT_WINDOW_RECT = "UpdateFloatWindowRect";
    public static final String VACOMMAND_TYPE_ON_EDITOR_ACTION = "OnEditorAction";
    public static final String VACOMMAND_TYPE_PAUSE = "Pause";
    public static final String VACOMMAND_TYPE_RESUME = "Resume";
    public static final String VACOMMAND_TYPE_CANCEL = "Cancel";
    public static final String VACOMMAND_TYPE_CONFIRM_RUM_CMD = "ConfirmRunCmd";
    //缩放
    public static final String VACOMMAND_TYPE_ZOOMIN = "ZoomIn";
    public static final String VACOMMAND_TYPE_ZOOMOUT = "ZoomOut";
    /**
     * VACOMMAND_RETRY (5) is separate from RETRY_TIMES (3) in ContentSensorCmd. Only RETRY_TIMES
     * limits the list re-search there.
     */
    public static final int VACOMMAND_RETRY = 5;

/**
 * The private constructor prevents instances, so members are reached only through the static
 * constants.
 */
private ContentSensorConstant() {

    }

    /**
     * Constant names do not always match their key text, so search by value. For example,
     * VASSISTANT_IS_VIEW holds "vassistantIsPasswordView" and VASSISTANT_REMOTE_APP_WIDTH holds
     * "vassistantRemoteDisplayMetricsWidth".
     */
    public static class BundleKey {
        public static final String VASSISTANT_COMMAND = "vassistantCommand";
        public static final String VASSISTANT_RECTS = "vassistantRects";
        public static final String VASSISTANT_RECTS_VALID = "vassistantValidRects";
        public static final String VASSISTANT_TOKEN = "vassistantToken";
        public static final String VASSISTANT_CLASS_NAME = "vassistantClassName";
        public static final String VASSISTANT_TOUCHED_POINT = "vassistantTouchedPoint";
        public static final String VASSISTANT_TOUCHED_VIEW_ID = "vassistantTouchedViewId";
        public static final String VASSISTANT_TOUCHED_VIEW_PATH = "vassistantTouchedViewPath";
        public static final String VASSISTANT_TOUCHED_VIEW_DESC = "vassistantTouchedViewDesc";
        public static final String VASSISTANT_TOUCHED_VIEW_CLASS = "vassistantTouchedViewClass";
        public static final String VASSISTANT_NAVIGATION_BAR_HEIGHT = "vassistantNavigationBarHeight";
        public static final String VASSISTANT_CHECK_IMAGE_SAME = "vassistantCheckImgSame";
        public static final String VASSISTANT_WEIXIN_CONTACTS = "vassistantWeixinContacts";
        public static final String VASSISTANT_EXEC_RESULT_CODE = "vassistantExecResultCode";
        public static final String VASSISTANT_TOUCHED_VIEW_TEXT = "vassistantTouchedViewText";
        public static final String VASSISTANT_TOUCHED_VIEW_RATIO_X = "vassistantTouchedViewRatioX";
        public static final String VASSISTANT_TOUCHED_VIEW_RATIO_Y = "vassistantTouchedViewRatioY";
        public static final String VASSISTANT_REMOTE_APP_RECT = "vassistantRemoteAppRect";
        public static final String VASSISTANT_ORIGINAL_WIDTH = "vassistantOriginalWidth";
        public static final String VASSISTANT_IS_WEBVIEW = "vassistantIsWebView";
        public static final String VASSISTANT_REMOTE_APP_WIDTH = "vassistantRemoteDisplayMetricsWidth";
        public static final String VASSISTANT_IS_VIEW = "vassistantIsPasswordView";
        public static final String VASSISTANT_LIST_ITEM_CONTENT = "vassistantListItemContent";
        public static final String VASSISTANT_LIST_ITEM_COUNT = "vassistantListItemCount";
        /**
         * These keys do not use the vassistant camel-case form. The Escape_trunk keys and the
         * lowercase req_ keys use their own spellings, and those spellings must be kept exactly.
         */
        public static final String ESCAPE_TRUNK_APPNAME = "Escape_trunk_appname";
        public static final String ESCAPE_TRUNK_CLASSNAME = "Escape_trunk_classname";
        public static final String ESCAPE_TRUNK_METHOD = "Escape_trunk_method";
        public static final String ESCAPE_TRUNK_STATE = "Escape_trunk_state";
        public static final String REQ_LOG_SWITCH = "log_switch";
        public static final String REQ_RESULT = "req_result";
        public static final String REQ_TYPE = "req_type";
    }

    /**
     * The request identifiers run in order from 1101 to 1109, and each value is distinct. A new
     * type needs a value that none of these uses.
     */
    public static class RequestType {
        public static final int VA_EXEC_CMD = 1101;
        public static final int VA_GET_CMD_RECTS = 1102;
        public static final int VA_GET_APP_RECT = 1103;
        public static final int VA_GET_TOUCHED_RECT = 1104;
        public static final int VA_GET_NAVIGATION_BAR_HEIGHT = 1105;
        public static final int VA_GET_VIEW = 1106;
        public static final int VA_GET_WEIXIN_CONTACTS = 1107;
        public static final int VA_GET_LIST_ITEM_COUNT = 1108;
        public static final int VA_SEND_MOTIONEVENT_RECTS = 1109;
    }

}
