package com.hihonor.aipluginengine.dm.device.constants;

/**
 * 服务常量类
 *
 */
public class ServiceConstants {
    /**
     * bind服务的packageName
     */
    public static final String BIND_DM_SERVICE_PACKAGE = "com.hihonor.aipluginengine";

    /**
     * bind服务的Action
     */
    public static final String BIND_DM_SERVICE_ACTION = BIND_DM_SERVICE_PACKAGE + ".plugin.PluginService";

    /**
     * Private constructor keeps this constants holder from being instantiated.
     */
    private ServiceConstants() {

    }
}
