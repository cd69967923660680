package com.hihonor.magicvoice.phonebase.messagebus.api;

/**
 * VaEvent 接口 框架内部事件
 */
public interface VaEventInterface {
    /**
     * 事件标识，通过 type() 唯一
     *
     * @return 事件的唯一标识
     */
    String type();
}
