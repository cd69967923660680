package com.hihonor.aipluginengine.risk;

/**
 * service连接状态接口
 *
 */
public interface RiskServiceConnectCallback {
    /**
     * 服务连接结果回调。
     *
     * @param resultCode 0表示连接成功 其他表示连接失败
     * @param errMsg     连接状态描述
     */
    void onServiceConnect(int resultCode, String errMsg);

    /**
     * 服务意外断开时调用。
     */
    default void onServiceDisconnected(){

    }
}
