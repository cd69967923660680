package com.hihonor.magicvoice.phonebase.dataacquisition;

import android.content.Intent;

/**
 * 支持采集数据的接口
 */
public interface DataAcquisitionInterface {

    /**
     * 声音处理回调
     */
    interface DataAcquisitionCallback {
        /**
         * 声音处理
         *
         * @param data 处理后的音频数据
         */
        void onDataProcessed(byte[] data);
    }

    /**
     * 声音处理错误码
     */
    enum ErrorType {
        /**
         * 引擎初始化超时
         */
        ENGINE_INIT_TIMEOUT,
        /**
         * 语音采集超时
         */
        ACQUISITION_TIMEOUT,
        /**
         * 语音采集出错
         */
        ACQUISITION_ERROR,
        /**
         * 语音采集未授予权限
         */
        ACQUISITION_NO_PERMISSION,
        /**
         * 语音采集非法输入
         */
        ACQUISITION_ILLEGAL_INPUT
    }

    /**
     * 初始化
     *
     * @param callback 声音数据回调
     */
    void init(DataAcquisitionCallback callback);

    /**
     * 开始采集数据
     */
    void start();

    /**
     * 开始采集数据
     */
    void start(Intent intent);

    /**
     * 写入音频数据
     */
    void writeAudio(byte[] audioData);

    /**
     * 停止采集数据
     *
     * @return 停止结果
     */
    boolean stop();

    /**
     * 释放资源
     */
    void release();

    /**
     * 取消采集
     */
    void cancel();
}
