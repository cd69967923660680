package com.hihonor.magicvoice.phonebase.messagebus.api;

/**
 * 模块注册名
 * <p>
 * 如需其他模块名称，可实现 {@link VaUnitNameInterface} 接口，重写 {@link #type()}
 */
public enum VaUnitName implements VaUnitNameInterface {
    /**
     * 后台主程序
     */
    VOICE_UI,
    /**
     * 前台
     */
    PLATFORM_UI,
    /**
     * 自定义 controlkit 模块
     */
    PHONE_ACTION,
    /**
     * 自定义 唤醒 模块
     */
    WAKEUP,
    /**
     * 自定义 通话控制 模块
     */
    CALL_CONTROL,
    /**
     * 自定义 驾驶模式 模块
     */
    DRIVEMODE,
    /**
     * 翻译 模块
     */
    TRANSLATION,
    /**
     * 测试 模块
     */
    TEST,

    /**
     * 事件目标通知所有模块
     */
    ALL,

    /*基类模块*/
    UI,
    ACTION,
    SERVICE,
    BASE;

    /**
     * Returns type(), so string concatenation gives the same key used for registration.
     */
    @Override
    public String toString() {
        return type();
    }

    @Override
    public String type() {
        // The identifier is the constant name itself, so renaming a constant changes the key units
        // register and route under.
        return this.name();
    }
}
