package com.hihonor.aipluginengine.dm.device;

import android.os.RemoteException;

/**
 * DM服务接口
 *
 */
public interface DmService {
    /**
     * 对话方法
     *
     * @param params 查询参数
     * @return 查询结果
     * @throws RemoteException AIDL异常
     */
    String doDialog(String params) throws RemoteException;
}
