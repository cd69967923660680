package com.hihonor.aipluginengine.dm.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.dm.device.constants.ServiceConstants;
import com.hihonor.aipluginengine.dm.device.utils.LogUtil;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binds the plugin service and hands the caller the sub-binder for one feature id. At most one
 * binding is active at a time, tracked by mBindState.
 */
public class AiEngineProxy {

    /**
     * TAG
     */
    private static final String TAG = "AiEngineProxy";

    /**
     * bind状态：未绑定
     */
    private static final int STATE_UNBIND = 0;

    /**
     * bind状态：已绑定
     */
    private static final int STATE_BIND = 1;

    /**
     * 当前服务的Id（功能插件Id）
     */
    private int mServiceId;

    /**
     * service连接回调
     */
    private volatile ServiceCallback mCallback;

    /**
     * service连接
     */
    private ServiceConnection mConn;

    /**
     * 上下文
     */
    private Context mAppContext;

    /**
     * bind状态
     */
    private AtomicInteger mBindState;

    /**
     * 构造
     *
     * @param appContext 服务提供者的上下文
     */
    public AiEngineProxy(Context appContext) {
        mAppContext = appContext;
        mBindState = new AtomicInteger(STATE_UNBIND);
        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // Connection callbacks arrive on the main thread; the work, which includes a
                // remote call, runs on a new thread instead.
                new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            onServiceConnectedInThread(name, service);
                        }
                    })
                    .start();
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            onServiceDisconnectedInThread(name);
                        }
                    })
                    .start();
            }
        };
    }

    /**
     * 绑定service
     *
     * @param serviceId 对应功能ID
     * @param callback serviceConnection的回调
     */
    public void bindService(int serviceId, ServiceCallback callback) {
        if (callback == null) {
            LogUtil.warning(TAG, "bind callback is null");
            return;
        }

        // A second bind while bound is ignored, so the callback and service id of the first call
        // stay in effect.
        if (mBindState.get() == STATE_BIND) {
            LogUtil.warning(TAG, "bind service not repeat call");
            return;
        }

        // Set before bindService so they are in place when the connection callback runs.
        mCallback = callback;
        mServiceId = serviceId;

        Intent intent = new Intent();
        intent.setComponent(
            new ComponentName(
                ServiceConstants.BIND_DM_SERVICE_PACKAGE,
                ServiceConstants.BIND_DM_SERVICE_ACTION));
        try {
            boolean success = mAppContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
            if (!success) {
                LogUtil.warning(TAG, "bind service fail");
                try {
                    mAppContext.unbindService(mConn);
                } catch (IllegalArgumentException e) {
                    LogUtil.warning(TAG, "unbind service error", e);
                }
            } else {
                LogUtil.info(TAG, "bind service succ");
                // State changes only on success; after failure or SecurityException it stays
                // unbound, so a later call can retry.
                mBindState.set(STATE_BIND);
            }
        } catch (SecurityException e) {
            LogUtil.error(TAG, "no permission to bind service");
        }
    }

    /**
     * 解绑service
     */
    public void unbindService() {
        // compareAndSet lets unbind run once even when called from both the caller and the
        // disconnect thread; the callback is cleared either way.
        if (mBindState.compareAndSet(STATE_BIND, STATE_UNBIND)) {
            try {
                mAppContext.unbindService(mConn);
                LogUtil.info(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtil.warning(TAG, "unbind service error", e);
            }
        }

        mCallback = null;
    }

    /**
     * 连接成功
     *
     * @param name 名称
     * @param service binder
     */
    private void onServiceConnectedInThread(ComponentName name, IBinder service) {
        LogUtil.debug(TAG, "service connected ");
        // Read once into a local, since unbindService may null the field from another thread.
        ServiceCallback callback = mCallback;
        if (callback == null) {
            LogUtil.warning(TAG, "service connected, but callback has dead");
            // Nobody is waiting for the connection any more, so the binding is dropped.
            unbindService();
            return;
        }
        try {
            IPluginService pluService = IPluginService.Stub.asInterface(service);
            if (pluService == null) {
                LogUtil.error(TAG, "plu service is null");
                return;
            }

            // Asks for the binder of the feature chosen in bindService; if it is null the callback
            // is never told.
            IBinder binder = pluService.getSplitBinder(mServiceId);
            if (binder == null) {
                LogUtil.error(TAG, "sub service is null");
                return;
            }

            callback.onServiceConnected(name, binder);
        } catch (RemoteException e) {
            LogUtil.warning(TAG, "service connected error", e);
        }
    }

    /**
     * service断开连接
     *
     * @param name 名称
     */
    private void onServiceDisconnectedInThread(ComponentName name) {
        LogUtil.debug(TAG, "service disconnected");
        ServiceCallback callback = mCallback;
        // The state is reset before notifying, so the callback may rebind from
        // onServiceDisconnected.
        unbindService();
        if (callback == null) {
            LogUtil.warning(TAG, "service disconnected, but callback has dead");
            return;
        }
        callback.onServiceDisconnected(name);
    }

    /**
     * 服务连接回调
     */
    public interface ServiceCallback extends ServiceConnection {}
}
