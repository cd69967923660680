package com.hihonor.aipluginengine.dm.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.dm.device.DmService;
import com.hihonor.aipluginengine.dm.device.impl.AiEngineProxy.ServiceCallback;
import com.hihonor.aipluginengine.dm.device.utils.LogUtil;
import com.hihonor.aipluginengine.dm.service.IDialogInterface;

/**
 * DmService backed by the dialog binder obtained through AiEngineProxy; doDialog returns null
 * until that binder has connected.
 */
public class DmServiceImpl implements DmService {

    private static final String TAG = "DmServiceImpl";

    /**
     * AiEngineProxy对象
     */
    private AiEngineProxy aiEngineProxy;

    /**
     * 回调
     */
    private ServiceCallback serviceCallback;

    /**
     * DmServiceWrapper
     */
    private volatile DmServiceWrapper dmServiceWrapper = null;

    /**
     * 构造方法
     */
    public DmServiceImpl(Context context) {
        aiEngineProxy = new AiEngineProxy(context);
        serviceCallback =
            new ServiceCallback() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtil.info(TAG, "aiengine service connected");

                    if (isAiEngineDead()) {
                        LogUtil.error(TAG, "service connected, but aiengine dead");
                        return;
                    }

                    try {
                        // Replaced on each connection and cleared on disconnect; doDialog reads it
                        // without locking.
                        dmServiceWrapper =
                            new DmServiceWrapper(IDialogInterface.Stub.asInterface(service));
                    } catch (IllegalStateException | NullPointerException exception) {
                        LogUtil.error(TAG, "init error");
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtil.info(TAG, "dialog service disconnected");
                    dmServiceWrapper = null;
                }
            };
    }

    /**
     * AiEngine代理是否已不可用
     *
     * @return true - 已不可用 ，false - 可用
     */
    private boolean isAiEngineDead() {
        return aiEngineProxy == null;
    }

    /**
     * 尝试绑定DM服务
     */
    public void bindDmService() {
        LogUtil.info(TAG, "init called");
        if (isAiEngineDead()) {
            LogUtil.error(TAG, "init call dead aiengine");
            return;
        }

        // 328704 is the feature id later passed to getSplitBinder.
        aiEngineProxy.bindService(328704, serviceCallback);
    }

    @Override
    public String doDialog(String params) throws RemoteException {
        LogUtil.info(TAG, "doDialog called");
        // Copied to a local so a disconnect on another thread cannot null it between the check and
        // the call.
        DmServiceWrapper wrapper = dmServiceWrapper;
        if (wrapper != null) {
            return wrapper.doDialog(params);
        }

        LogUtil.error(TAG, "doDialog error");
        // Null signals that no connection exists, not an empty reply.
        return null;
    }
}
