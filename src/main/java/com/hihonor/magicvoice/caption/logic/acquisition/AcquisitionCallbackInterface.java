/*
 * Callbacks through which audio capture hands over recorded byte chunks, the start outcome, stop
 * and typed errors.
 */
package com.hihonor.magicvoice.caption.logic.acquisition;

/**
 * 音频采集回调
 *
 */
public interface AcquisitionCallbackInterface {
    /**
     * 音频采集错误码
     */
    enum ErrorType {
        /**
         * 引擎初始化超时错误
         */
        ENGINE_INIT_TIMEOUT,
        /**
         * 音频采集错误
         */
        ACQUISITION_ERROR,
        /**
         * 音频采集权限缺失
         */
        ACQUISITION_NO_PERMISSION,
        /**
         * 音频停止
         */
        ACQUISITION_MEDIAPROJECTION_STOP
    }

    void onResult(byte[] buffer);

    void onStart(boolean result);

    void onStop();

    /**
     * type gives the cause from ErrorType; errInfo is a short text detail.
     */
    void onError(ErrorType type, String errInfo);
}
