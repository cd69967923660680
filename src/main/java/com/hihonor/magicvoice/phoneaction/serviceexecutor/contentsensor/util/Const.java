/*
 * Collects shared constants for the content-sensor code: screen proportions, timeouts and delays,
 * Handler message codes, JSON key strings and retry counts. Every member is a static final value,
 * and the private constructor keeps the class from being instantiated.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util;

public class Const {
    // screen height : width
    public static final int STANDARD_SCREEN_WIDTH = 9;

    /**
     * Paired with STANDARD_SCREEN_WIDTH, this gives a 9:16 proportion.
     */
    public static final int STANDARD_SCREEN_HEIGHT = 16;

    public static final float MINOR_SCREEN_WIDTH = 892;

    public static final float MAJOR_SCREEN_WIDTH = 1148;

    /**
     * Integer sentinel for "no value"; NO_VALUE_STRING holds the same -1 as text, so both forms
     * can be checked against each other.
     */
    public static final int NO_VALUE = -1;

    public static final String NO_VALUE_STRING = "-1";

    /**
     * A double sentinel of 0, kept separate from the integer -1 sentinel above.
     */
    public static final double INVALID = 0;

    public static final long DEFAULT_DELAY = 350L;

    public static final long DEFAULT_CHECK_INTERVAL = 400L;

    /**
     * The Handler message codes in this class (1000, 1001, 1002, and 1003 for
     * FIRST_CMD_TIMOUT_MSG) must stay distinct so a handler can tell messages apart by their what
     * value.
     */
    public static final int HANDLER_MSG_EXEC_COMMAND = 1000;

    public static final long LISTVIEW_LOADING_TIME = 400L;

    /**
     * When sending a sync cmd, after a delay(unit ms defined here, in case of string matching timeout),
     * check whether there is a same cmd already executed or in executing, and then a new cmd sent.
     */
    public static final long CONFIRM_TIMEOUT = 3000L;

    /**
     * Timeout between call handler.sendMessage() and the time handler.handleMessage() to receive the
     * sendMessage
     */
    public static final long FIRST_CMD_TIMEOUT = 8000L;

    /**
     * Timeout to wait for the click action to be executed.
     */
    public static final long CMD_WAIT_TIMEOUT = 30 * 1000L;

    /**
     * Both defaults are shorter than CMD_WAIT_TIMEOUT, which works out to 30 * 1000 = 30000.
     */
    public static final long DEFAULT_REMOTE_CMD_TIMEOUT = 3000L;

    public static final long DEFAULT_CMD_TIMEOUT = 7000L;

    public static final float CIRCUMFERENCE = 360;

    public static final double RATIO_HALF = 0.5;

    public static final int NUM_TWO = 2;

    public static final String TODAY_STRING = "今天";

    public static final String MONTH = "月";

    public static final String APPLOCK_AUTH_ACTIVITY = "AuthLaunchLockedAppActivity";

    public static final String APPLOCK_AUTH_ACTIVITY_10_1 = "LockScreenLaunchLockedAppActivity";

    public static final String CONTACT_TYPE = "contact_type";

    public static final String CONTACT_TYPE_QQ = "qq";

    public static final String CONTACT_FLAG_QQ = "none";

    public static final String CONTACT_FIND_RESULT = "find";

    public static final int HANDLER_MSG_SHOW_TOAST = 1001;

    public static final int HANDLER_MSG_EXEC_COMMAND_AFTER_GET_RESULT = 1002;

    public static final String LIST_ITEM_COUNT = "list_item_count";

    public static final String CHECK_IMG_SAME = "check_img_same";

    public static final String SELECTOR = "selector";

    public static final String TEXTFORPROCESS = "Text";

    public static final String INVALIDNUMBER = "null";

    public static final String TARGETTEXT = "TargetText";

    public static final String ORIGIN_SCREEN_WIDTH = "origin_screen_width";

    public static final String ORIGIN_SCREEN_HEIGHT = "origin_screen_height";

    /**
     * PACKAGENAME and CLASSNAME are plain JSON keys, and NodeUtil.PathNode writes and reads a
     * view's class name under CLASSNAME.
     */
    public static final String PACKAGENAME = "packageName";

    public static final String CLASSNAME = "className";

    public static final String VASSISTANT_CLASSNAME = "com.hihonor.magicvoice";

    public static final int FIND_TEXT_RETRY_COUNT = 15;

    public static final long DELAY_IN_LEARNING = 50;

    public static final int SYNC_PRESS_CHECK_COUNT = 5;

    public static final String SCREENSHOT = "screenshot";

    public static final String POS = "pos";

    public static final int FIRST_CMD_TIMOUT_MSG = 1003;

    public static final String TRUNK_METHOD = "contentSensorCallback";

    public static final String TYPE = "type";

    public static final String RIGHT = "right";

    public static final String LEFT = "left";

    public static final String TOP = "top";

    public static final String BOTTOM = "bottom";

    public static final int RETRY_COUNT_OF_NOTIFY = 3;

    private Const() {
    }
}
