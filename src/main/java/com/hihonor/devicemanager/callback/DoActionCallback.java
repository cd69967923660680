package com.hihonor.devicemanager.callback;

import android.os.RemoteException;

import java.util.Map;

/**
 * 执行结果监听器
 *
 */
public abstract class DoActionCallback extends IDoActionCallback.Stub {
    /**
     * 返回结果
     *
     * @param propertyInfos action rsp msg
     * @throws RemoteException RemoteException
     */
    @Override
    public abstract void onRequestFinished(Map propertyInfos) throws RemoteException;

}
