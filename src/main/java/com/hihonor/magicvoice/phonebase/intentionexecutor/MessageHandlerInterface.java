package com.hihonor.magicvoice.phonebase.intentionexecutor;

/**
 * 消息处理类接口
 *
 */
public interface MessageHandlerInterface {

    /**
     * 发送消息
     *
     * @param obj 对象
     * @param what 类型
     */
    void sendMsg(Object obj, int what);

    /**
     * 延迟发送消息
     *
     * @param obj 对象
     * @param what 类型
     * @param delayMillis 延迟时间
     */
    void sendMsgDelayed(Object obj, int what, long delayMillis);

    /**
     * 移除消息
     *
     * @param what 类型
     */
    void removeMsg(int what);

    /**
     * 开始工作
     *
     */
    void init();

    /**
     * 准备销毁
     *
     */
    void destroy();
}
