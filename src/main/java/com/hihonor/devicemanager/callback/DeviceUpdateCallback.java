package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import java.util.Map;

/**
 * 获取属性运行状态结果监听器
 *
 */
public abstract class DeviceUpdateCallback extends IDeviceUpdateCallback.Stub {
    /**
     * 返回结果
     *
     * @param propertyStatus 属性反馈
     * @throws RemoteException RemoteException
     */
    @Override
    public abstract void onRequestFinished(Map propertyStatus) throws RemoteException;

}
