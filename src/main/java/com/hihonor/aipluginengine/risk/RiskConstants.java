/*
 * Collects constants for the risk client: the package and action used to reach the risk service,
 * default collection sizes, limits, request type codes, JSON keys for requests and word results,
 * and the ErrorCode values. The private constructor keeps the class a namespace only.
 */
package com.hihonor.aipluginengine.risk;

public class RiskConstants {
    /**
     * Bound service to handle risk package name.
     */
    public static final String BIND_RISK_SERVICE_PACKAGE = "com.hihonor.aipluginengine";

    /**
     * Bound service to handle risk action.
     */
    public static final String BIND_RISK_SERVICE_ACTION = "com.hihonor.aipluginengine.plugin.PluginService";

    /**
     * Default map size.
     */
    public static final int DEFUTE_MAP_SIZE = 16;

    /**
     * Default buffer size.
     */
    public static final int DEFUTE_BUFFER_SIZE = 16;

    /**
     * Default list size.
     */
    public static final int DEFUTE_LIST_SIZE = 10;

    public static final int WAIT_TIME = 10000;

    public static final int HOT_WORDS_MAX_LENGTH = 20;

    public static final int HOT_WORDS_MAX_COUNT = 10000;

    public static final int TYPE_WORDS_LOW = 0;

    public static final int TYPE_WORDS_MIXED = 1;

    /**
     * Unlike the int codes above, this is a long set to Long.MAX_VALUE, so it does not fit an int
     * without a narrowing cast.
     */
    public static final long TYPE_WORDS_HIGHT = Long.MAX_VALUE;

    /**
     * Request types are plain codes 0 to 2; CLOUD_LOCAL is its own value 2, not a bit combination
     * of LOCAL (0) and CLOUD (1).
     */
    public static final int REQUEST_TYPE_LOCAL = 0;

    public static final int REQUEST_TYPE_CLOUD = 1;

    public static final int REQUEST_TYPE_CLOUD_LOCAL = 2;

    public static final String INVALID_STRING = "";

    public static final String JSON_WORDS_LABEL = "words";

    public static final String JSON_WORD_LABEL = "word";

    public static final String JSON_POS_LABEL = "pos";

    public static final String JSON_TAG_LABEL = "tag";

    public static final String RISK_REQ_TYPE = "type";

    public static final String RISK_REQ_TEXT = "text";

    public static final String RISK_REQ_MODULEPOLICY = "modulePolicy";

    /**
     * Shares the key "type" with RISK_REQ_TYPE, so putting both into one JSONObject leaves only
     * the later value.
     */
    public static final String RISK_REQ_MODULETYPE = "type";

    public static final String RISK_REQ_MODULE = "module";

    public static final String RISK_REQ_TIMESTAMP = "timestamp";

    public static final String RISK_REQ_CATEGORY = "category";

    public static final String RISK_REQ_NUMBER = "number";

    public static final String RISK_REQ_ISSENDER = "isSender";

    private RiskConstants() {
    }

    /**
     * Numeric codes skip 3: success 0, busy 1, invalid param 2, system error 4; CODE and MESSAGE
     * are the JSON keys for the code and its text.
     */
    public static class ErrorCode {
        /**
         * Return value: success.
         */
        public static final int SUCCESS_RESULT = 0;

        /**
         * Return value: busy.
         */
        public static final int SYSTEM_BUSY = 1;

        /**
         * Return value: invalid.
         */
        public static final int INVALID_PARAM = 2;

        /**
         * Return value: system error.
         */
        public static final int SYSTEM_ERROR = 4;

        /**
         * Return value: Error code.
         */
        public static final String CODE = "code";

        /**
         * Return value: success of the information.
         */
        public static final String MESSAGE = "message";
    }
}
