package com.hihonor.aipluginengine.voice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.utils.LogUtil;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binds the engine's plugin service and hands the caller the split binder of one feature id.
 * Failures to bind or to get the split binder reach the caller through onServiceError.
 */
public class AiEngineService {
    private static final String TAG = "AiEngineService";

    private static final String ENGINE_PACKAGE = "com.hihonor.aipluginengine";

    private static final String PLUGIN_SERVICE = "com.hihonor.aipluginengine.plugin.PluginService";

    private static final int STATE_UNBIND = 0;

    private static final int STATE_BIND = 1;

    private static final int ERROR_BIND_FAILED = 1001;

    private static final int ERROR_NO_SERVICE = 1003;

    private final Context mAppContext;

    private final AtomicInteger mBindState = new AtomicInteger(STATE_UNBIND);

    private final ServiceConnection mConn;

    private volatile ServiceCallback mCallback;

    private int mServiceId;

    public AiEngineService(Context context) {
        mAppContext = context;
        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // the split binder is fetched by a remote call, so not on the main thread
                new Thread(() -> onConnectedInThread(name, service)).start();
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                new Thread(() -> onDisconnectedInThread(name)).start();
            }
        };
    }

    /**
     * Binds the plugin service; the callback receives the split binder of serviceId.
     *
     * @param serviceId feature id of the split
     * @param callback connection callback
     */
    public void bindService(int serviceId, ServiceCallback callback) {
        if (callback == null) {
            LogUtil.warning(TAG, "bind callback is null");
            return;
        }
        if (mBindState.get() == STATE_BIND) {
            LogUtil.warning(TAG, "bind service not repeat call");
            return;
        }
        mCallback = callback;
        mServiceId = serviceId;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ENGINE_PACKAGE, PLUGIN_SERVICE));
        try {
            if (mAppContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE)) {
                mBindState.set(STATE_BIND);
                LogUtil.info(TAG, "bind service succ");
            } else {
                LogUtil.warning(TAG, "bind service fail");
                try {
                    mAppContext.unbindService(mConn);
                } catch (IllegalArgumentException e) {
                    LogUtil.warning(TAG, "unbind service error");
                }
                callback.onServiceError(ERROR_BIND_FAILED, "bind service fail");
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.error(TAG, "no permission to bind service");
            callback.onServiceError(ERROR_BIND_FAILED, "no permission to bind service");
        }
    }

    /**
     * Unbinds once; the callback is dropped.
     */
    public void unbindService() {
        if (mBindState.compareAndSet(STATE_BIND, STATE_UNBIND)) {
            try {
                mAppContext.unbindService(mConn);
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtil.warning(TAG, "unbind service error");
            }
        }
        mCallback = null;
    }

    private void onConnectedInThread(ComponentName name, IBinder service) {
        ServiceCallback callback = mCallback;
        if (callback == null) {
            LogUtil.warning(TAG, "service connected, but callback has dead");
            unbindService();
            return;
        }
        try {
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            IBinder binder = pluginService == null ? null : pluginService.getSplitBinder(mServiceId);
            if (binder == null) {
                LogUtil.error(TAG, "sub service is null");
                callback.onServiceError(ERROR_NO_SERVICE, "sub service is null");
                return;
            }
            callback.onServiceConnected(name, binder);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "service connected error");
            callback.onServiceError(ERROR_NO_SERVICE, "get sub service error");
        }
    }

    private void onDisconnectedInThread(ComponentName name) {
        ServiceCallback callback = mCallback;
        unbindService();
        if (callback != null) {
            callback.onServiceDisconnected(name);
        }
    }

    /**
     * Connection callback: the split binder on connect, and errors of binding.
     */
    public interface ServiceCallback extends ServiceConnection {
        void onServiceError(int errorCode, String errorMessage);
    }
}
