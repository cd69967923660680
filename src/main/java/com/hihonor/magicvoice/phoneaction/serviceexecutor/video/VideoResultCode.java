/*
 * Outcomes reported to callbacks: init success, success, failure or unsupported.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.video;

public enum VideoResultCode {
    RESULT_CODE_INIT_SUCCESS,
    RESULT_CODE_SUCCESS,
    RESULT_CODE_FAIL,
    RESULT_CODE_UNSUPPORT
}
