package com.hihonor.magicvoice.phonebase.messagebus.api;

import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;

/**
 * 模块接口 框架内部模块
 * <p>
 * 用于添加 事件消息 的注册、接收
 */
public interface VaUnit {
    /**
     * 模块的唯一标识
     *
     * @return 通过唯一标识对应到 VaMessage 中的 receiver 和 transmitter
     */
    VaUnitName unitName();

    /**
     * 初始化，应在注册 注册成功后就初始化完成
     */
    void init();

    /**
     * 业务 模块处理方法，只能在本模块中调用
     *
     * @param msg 消息
     */
    void process(VaMessage msg);

    /**
     * 注册 VaEvent 事件监听
     */
    void register(VaEventListener listener);

    /**
     * 取消 VaEvent 事件监听
     */
    void unRegister(VaEventListener listener);

    /**
     * 释放资源，如 频繁调用、短时间难重建的对象使用方法
     */
    void release();

    /**
     * 框架配置
     * <p>
     * 是否在主线程中执行消息处理
     *
     * @return 默认 false，不在主线程执行
     */
    default boolean isRunInMainThread() {
        // Default false; a unit overrides this only to have its messages handled on the main
        // thread.
        return false;
    }
}
