package com.hihonor.magicvoice.phonebase.messagebus.api;

import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;

/**
 * 用于接收 消息总线 对应事件的消息的对象
 * <p>
 * 相当于 事件的订阅者，
 * 想要接收多个事件，需要重复订阅
 */
public interface VaEventListener {

    /**
     * 收到消息的回调
     *
     * @param msg 消息
     */
    void onReceive(VaMessage msg);
}
