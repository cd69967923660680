/*
 * Gives the wakeup module short names for the platform key-value stores: the system, global and
 * secure settings tables plus the app-shared and app preference stores. Each is taken unchanged
 * from PlatformAppMgr.Storage.
 */
package com.hihonor.magicvoice.wakeup.storage;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.PlatformStorageInterface;

/**
 * 存储管理
 * 封装系统存储API调用接口
 */
public class StorageManager {

    /**
     * SwitchManager falls back to SYSTEM, GLOBAL and SECURE whenever the monitor cache has no
     * value for a key.
     */
    public static final PlatformStorageInterface.Kv SYSTEM = PlatformAppMgr.Storage.SYS_SYSTEM_SETTINGS;

    public static final PlatformStorageInterface.Kv GLOBAL = PlatformAppMgr.Storage.SYS_GLOBAL_SETTINGS;

    public static final PlatformStorageInterface.Kv SECURE = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS;

    public static final PlatformStorageInterface.Kv APP_SHARE = PlatformAppMgr.Storage.APP_SHARE;

    public static final PlatformStorageInterface.Kv APP_SP = PlatformAppMgr.Storage.APP_SP;

}
