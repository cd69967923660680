package com.hihonor.magicvoice.phonebase.messagebus;

import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnit;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;

import java.util.Optional;

/**
 * 对用户设置客户端的发送报文和收到报文
 */
public class VaMessageBus {
    private static final String TAG = "VaMessageBus";

    private VaMessageBus() {
    }

    /**
     * 注册组件
     *
     * @param unit 组件
     */
    public static void registerUnit(VaUnit unit) {
        // A null unit throws here. A second unit with the same name replaces the first.
        VaUnitManager.getInstance().registerUnit(unit.unitName(), unit);
    }

    /**
     * 注册监听者
     *
     * @param unitName 组件名称
     * @param listener 监听者
     */
    public static void registerListener(VaUnitName unitName, VaEventListener listener) {
        // Ignored silently when no unit with that name is registered.
        getUnit(unitName).ifPresent(unit -> unit.register(listener));
    }

    /**
     * 反注册监听者
     *
     * @param unitName 组件名称
     * @param listener 监听者
     */
    public static void unregisterListener(VaUnitName unitName, VaEventListener listener) {
        getUnit(unitName).ifPresent(unit -> unit.unRegister(listener));
    }

    /**
     * 传递消息
     *
     * @param toUnit 组件名称
     * @param msg    消息内容
     */
    public static void postMessage(VaUnitName toUnit, VaMessage msg) {
        // A null toUnit broadcasts to every registered unit.
        VaUnitManager.getInstance().postMessage(toUnit, msg);
    }

    /**
     * 传递消息
     *
     * @param toUnit 组件名称
     * @param msg    消息内容
     * @return 接收的消息内容
     */
    public static VaMessage askMessage(VaUnitName toUnit, VaMessage msg) {
        // Runs synchronously on the calling thread.
        return VaUnitManager.getInstance().askMessage(toUnit, msg);
    }

    /**
     * 获取当前组件
     *
     * @param unitName 组件名称
     * @return Optional<VaUnit>
     */
    public static Optional<VaUnit> getUnit(VaUnitName unitName) {
        return VaUnitManager.getInstance().getUnit(unitName);
    }
}
