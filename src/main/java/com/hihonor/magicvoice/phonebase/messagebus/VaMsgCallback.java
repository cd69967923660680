package com.hihonor.magicvoice.phonebase.messagebus;

/**
 * 异步回调消息内容
 */
public interface VaMsgCallback {
    /**
     * 回调消息内容
     *
     * @param vaMessage 回复的消息内容
     */
    void onResult(VaMessage vaMessage);
}
