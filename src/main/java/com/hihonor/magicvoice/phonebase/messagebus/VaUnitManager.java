/*
 * Process-wide registry that maps unit names to units in a ConcurrentHashMap and routes posts and
 * asks through one shared VaMessageStub. The instance is created lazily by the holder class on the
 * first getInstance call.
 */
package com.hihonor.magicvoice.phonebase.messagebus;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnit;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端和服务端之间的通信
 */
public class VaUnitManager {
    private static final String TAG = "VaUnitManager";

    private static class SingletonHolder {
        private static final VaUnitManager INSTANCE = new VaUnitManager();
    }

    /**
     * 组件
     */
    private Map<VaUnitName, VaUnit> services = new ConcurrentHashMap<>();

    /**
     * messageStub
     */
    private VaMessageStub messageStub = new VaMessageStub();

    private VaUnitManager() {
    }

    /**
     * 获取组件实例
     *
     * @return 组件
     */
    public static VaUnitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取组件
     *
     * @param unitName 组件名称
     * @return 当前组件
     */
    Optional<VaUnit> getUnit(VaUnitName unitName) {
        MvLog.debug(TAG, "getUnit : " + unitName);
        return Optional.ofNullable(services.get(unitName));
    }

    /**
     * 注册组件
     *
     * @param unitName 组件名称
     * @param service  组件
     */
    void registerUnit(VaUnitName unitName, VaUnit service) {
        MvLog.debug(TAG, "registerUnit : " + unitName);
        // A second registration under the same name replaces the earlier unit.
        services.put(unitName, service);
    }

    /**
     * 发送消息
     *
     * @param unitName 组件名称
     * @param msg      消息内容
     */
    void postMessage(VaUnitName unitName, VaMessage msg) {
        if (unitName == null) {
            // 模拟广播消息
            services.values().forEach(service -> postMessage(service.unitName(), msg));
            return;
        }
        messageStub.postMessage(unitName, msg);
    }

    /**
     * 发送消息
     *
     * @param unitName 组件名称
     * @param msg      消息内容
     * @return 回复的消息内容
     */
    VaMessage askMessage(VaUnitName unitName, VaMessage msg) {
        // There is no broadcast branch here; the name goes straight to the stub.
        return messageStub.askMessage(unitName, msg);
    }
}
