package com.hihonor.magicvoice.phonebase.messagebus.api;

/**
 * 模块名称接口
 * <p>
 * 模块注册和消息传递时使用对应的标识（{@link #type()}）
 */
public interface VaUnitNameInterface {
    /**
     * 模块唯一标识
     *
     * @return 模块唯一标识
     */
    String type();
}
