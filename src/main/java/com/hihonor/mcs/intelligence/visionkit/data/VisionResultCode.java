package com.hihonor.mcs.intelligence.visionkit.data;

/**
 * 0 is success, negative values are local or unsupported conditions, and positive values are
 * failures. convertBitmapConfig returns 200 for a missing bitmap.
 */
public class VisionResultCode {
    // The load of the lib failed
    public static final int RESULT_LIBRARY_LOAD_FAILED = -4;
    // The operation is not supported
    public static final int RESULT_UNSUPPORTED = -2;
    // The operation was successful
    public static final int RESULT_SUCCESS = 0;
    // The operation failed
    public static final int RESULT_FAILED = 101;
    // The operation timeout
    public static final int RESULT_TIMEOUT = 102;
    // Preparation failed
    public static final int RESULT_PREPARE_FAIL = 103;
    // Server is busy
    public static final int RESULT_SERVER_IS_BUSY = 104;
    // Binding the vision service failed
    public static final int RESULT_VISION_SERVICE_BIND_EXCEPTION = 500;
    // Input parameters are abnormal
    public static final int RESULT_INPUT_ILLEGAL = 200;
    // Model load fail
    public static final int RESULT_MODEL_LOAD_FAILED = 602;
    // Model does not exist
    public static final int RESULT_MODEL_NOT_EXIST = 603;
    // Model does not match the interface
    public static final int RESULT_MODEL_NOT_MATCH_INTERFACE = 604;
}
