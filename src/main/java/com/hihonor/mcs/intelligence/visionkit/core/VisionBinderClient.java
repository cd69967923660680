/*
 * Base for clients of a remote vision engine in a separate service process. Before each open,
 * process or ability query, it restarts a keep-alive timer and makes sure a live engine binder
 * exists. To get one, it binds to the plugin service, waits up to one second for the connection,
 * and then asks the service for the engine binder by name. Engine calls answer through callbacks,
 * so the calling thread blocks on a CountDownLatch until the reply or a timeout. When the timer
 * expires or the service dies, close releases the engine and unbinds.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.hihonor.mcs.intelligence.visionkit.IPluginService;
import com.hihonor.mcs.intelligence.visionkit.IVisionService;
import com.hihonor.mcs.intelligence.visionkit.IVisionServiceCallback;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class VisionBinderClient {

    protected static final String MAIN_THREAD_ERROR_MESSAGE = "don't call vision api in main thread";

    /**
     * Engine-specific binder taken from the plugin service. It is null until the first successful
     * fetch and is replaced when a fetch runs again.
     */
    protected IVisionService mEngine;

    protected Context appContext;
    /**
     * Merged with putAll into every bundle sent to prepare, process, release and cancel, so each
     * request carries the client info and the callback binder.
     */
    protected Bundle baseBundle;

    private static final String VISION_ENGINE_PKG_NAME = "com.hihonor.visionengine";

    private static final String VISION_ENGINE_SERVICE_NAME =
            "com.hihonor.vision.service.VisionPluginService";
    /**
     * Milliseconds that fetchServiceBinder waits for onServiceConnected.
     */
    private static final int WAITING_TIME_FOR_CONNECTION = 1000;

    private String engineName;
    private ClientInfo clientInfo;
    /**
     * True only after open got result 0. isAliveByRetry clears it whenever the engine must be
     * fetched again, and release and cancel are skipped while it is false.
     */
    private boolean isPrepared;
    private volatile boolean isBound;
    /**
     * Starts at 101 and is reset to 101 before each prepare. The prepare callback overwrites it
     * with the engine's resultCode.
     */
    private volatile int prepareCode = 101;
    private volatile KeepAliveTimer keepAliveTimer;
    /**
     * Non-null only while fetchServiceBinder is waiting for the connection callback.
     */
    private volatile CountDownLatch connectionWaiter;
    private volatile IPluginService serviceBinder;
    private final ReadWriteLock serviceLock = new ReentrantReadWriteLock();

    protected VisionBinderClient(Context context, String engineName, int keepAliveTime,
            Map<Object, Object> configMap) {
        baseBundle = new Bundle();
        VisionLog.info(getTag(), "api::get client");
        // Stores an application-level context, which is used for both binding and unbinding.
        appContext = context instanceof Application ? context : context.getApplicationContext();
        this.engineName = engineName;

        // businessName is read from configMap and defaults to an empty string when the map or key
        // is missing.
        clientInfo = new ClientInfo(android.os.Process.myPid(), appContext.getPackageName(),
                configMap != null ? (String) configMap.getOrDefault(
                        "businessName", "")
                        : "");

        baseBundle.putParcelable("client_info", clientInfo);
        // Sent with every request as a callback binder whose onResult does nothing.
        baseBundle.putBinder("client_died_binder", clientBinder);
        // When keepAliveTime seconds pass with no activity, close runs on the main thread with
        // baseBundle.
        keepAliveTimer = new KeepAliveTimer(() -> close(baseBundle), keepAliveTime);
    }

    /**
     * 获取引擎支持的能力
     *
     * @return 引擎支持的能力
     */
    protected Bundle getEngineAbility() {
        // If no engine can be reached, this returns a bundle with resultCode 500; a
        // RemoteException returns null.
        doKeepAlive();
        if (!isAliveByRetry()) {
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("resultCode", 500);
            return errorBundle;
        }

        try {
            return mEngine.getAbility();
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "getAbility RemoteException, " + e.getMessage());
        }
        return null;
    }

    /**
     * 开启engine，加载模型资源，创建一些后续所需的对象
     *
     * @param config 开启所需的配置
     * @param waitingTimeForPrepare  prepare waiting Time
     * @return 0开启成功，其他开启失败;
     */
    protected int open(Bundle config, int waitingTimeForPrepare) {
        VisionLog.info(getTag(), "api::open");
        doKeepAlive();
        if (!isAliveByRetry()) {
            return 500;
        }
        // isAliveByRetry has just cleared isPrepared if the engine was fetched again, so this
        // shortcut only applies to the same engine that was prepared.
        if (isPrepared) {
            return 0;
        }
        // The return value equals prepareCode. If the callback did not arrive before the timeout,
        // it is still 101 and isPrepared stays false.
        isPrepared = prepareEngine(config, waitingTimeForPrepare) == 0;
        return prepareCode;
    }

    /**
     * 关闭engine
     *
     * @param config 释放所需的配置
     */
    protected void close(Bundle config) {
        VisionLog.info(getTag(), "api::close");
        // Stopping the timer first keeps it from firing close again once this one finishes.
        keepAliveTimer.cancel();
        // The release runs before unbinding, because it needs both binders alive.
        releaseEngine(config);
        if (appContext != null && isBound) {
            try {
                appContext.unbindService(serviceConnector);
            } catch (IllegalArgumentException e) {
                VisionLog.warn(getTag(), "already unbindService");
                return;
            }
            unlinkToDeath();
            isBound = false;
            // The write lock keeps this clearing from interleaving with the assignment in
            // onServiceConnected.
            serviceLock.writeLock().lock();
            try {
                serviceBinder = null;
            } finally {
                serviceLock.writeLock().unlock();
            }

            VisionLog.info(getTag(), "unbindService done");
        }
    }

    /**
     * cancel
     *
     * @param config 引擎所需的配置信息
     * @return 引擎返回的取消结果码，引擎未就绪时为0
     */
    protected int cancel(Bundle config) {
        // Unlike the other calls, cancel does not reset the keep-alive timer or reconnect. It
        // returns 0 when the engine is not alive or not prepared.
        return cancelEngine(config);
    }

    /**
     * 将数据交给引擎处理
     *
     * @param dataBundle 待处理数据封装的bundle，包含数据格式和数据等
     * @param engineProcessWaitingTime waiting time
     * @return 数据处理结果
     */
    protected Bundle process(Bundle dataBundle, int engineProcessWaitingTime) {
        VisionLog.info(getTag(), "api::process");
        doKeepAlive();
        if (!isAliveByRetry()) {
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("resultCode", 500);
            return errorBundle;
        }
        // Returns the engine's reply, or a default bundle with resultCode 101 if no reply arrives
        // in time.
        return processEngine(dataBundle, engineProcessWaitingTime);
    }

    private final ServiceConnection serviceConnector = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VisionLog.info(getTag(), "enter on Service Connected...");
            // 抛出异常后，须执行finally唤醒后继续任务。
            serviceLock.writeLock().lock();
            try {
                try {
                    // Linking comes before the assignment: if linkToDeath throws, serviceBinder is
                    // not set from this binder and fetchServiceBinder reports failure.
                    service.linkToDeath(mDeathRecipient, 0);
                    serviceBinder = IPluginService.Stub.asInterface(service);
                } catch (RemoteException e) {
                    VisionLog.error(getTag(), "linkToDeath RemoteException: " + e.getMessage());
                }
            } finally {
                serviceLock.writeLock().unlock();
                // The count-down sits in finally so the waiting thread is released even when
                // linking fails. A null latch means nobody is waiting.
                if (connectionWaiter != null) {
                    // 与await成对使用，用于阻塞当前线程。
                    connectionWaiter.countDown();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VisionLog.error(getTag(), "on Service Disconnected...");
            // Clearing the binder makes isServiceBinderAlive false, so the next call binds again.
            serviceBinder = null;
        }
    };

    /**
     * When the service dies, isEngineAlive is false, so close skips the release and only unbinds
     * and clears the state.
     */
    private final IBinder.DeathRecipient mDeathRecipient = () -> {
        VisionLog.info(getTag(), "enter binderDied...");
        close(new Bundle());
    };

    private final IBinder clientBinder = new IVisionServiceCallback.Stub() {
        @Override
        public void onResult(Bundle bundle) throws RemoteException {

        }
    };

    /**
     * There are three cases: the engine is already alive; the service is alive, so only the engine
     * is requested; or neither is, so the client binds first and then requests the engine.
     */
    private boolean fetchEngineInstance() {
        if (isEngineAlive()) {
            return true;
        }
        if (isServiceBinderAlive()) {
            return fetchBinderEngine();
        }
        return fetchServiceBinder() && fetchBinderEngine();
    }

    private boolean fetchBinderEngine() {
        IBinder engineBinder = null;
        try {
            engineBinder = serviceBinder.getSplitBinderByEngineName(engineName);
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "RemoteException when get getSplitBinder");
        }
        if (engineBinder != null) {
            // mEngine is replaced only when a binder comes back. On failure the old value stays,
            // but the caller sees false.
            mEngine = IVisionService.Stub.asInterface(engineBinder);
            return true;
        }
        return false;
    }

    /**
     * Every operation restarts the countdown, so close runs keepAliveTime seconds after the last
     * call.
     */
    protected void doKeepAlive() {
        keepAliveTimer.reset();
    }

    private boolean isAliveByRetry() {
        if (isEngineAlive()) {
            return true;
        }
        // A newly fetched engine has not been prepared, so the next open must prepare it again.
        isPrepared = false;
        if (!fetchEngineInstance()) {
            return false;
        }
        return mEngine != null;
    }

    private boolean isEngineAlive() {
        // The engine counts as alive only if its own binder and the service binder are both alive.
        return mEngine != null && mEngine.asBinder().isBinderAlive() && isServiceBinderAlive();
    }

    private boolean isServiceBinderAlive() {
        return serviceBinder != null && serviceBinder.asBinder().isBinderAlive();
    }

    private boolean fetchServiceBinder() {
        if (appContext == null) {
            VisionLog.error(getTag(), "context and serviceConnectCallback should not be null.");
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName(VISION_ENGINE_PKG_NAME, VISION_ENGINE_SERVICE_NAME));
        intent.setPackage(VISION_ENGINE_PKG_NAME);
        // The latch is created before bindService so that a callback arriving right away still
        // finds it.
        connectionWaiter = new CountDownLatch(1);
        isBound = appContext.bindService(intent, serviceConnector, Context.BIND_AUTO_CREATE);
        if (!isBound) {
            VisionLog.error(getTag(), "bind service fail.");
            connectionWaiter = null;
            return false;
        }
        try {
            // A timeout is not reported separately; success is decided only by whether
            // serviceBinder was set. onServiceConnected arrives on the main thread, so waiting
            // here from the main thread can only time out.
            connectionWaiter.await(WAITING_TIME_FOR_CONNECTION, TimeUnit.MILLISECONDS);
            // 让当前线程在锁存器计数达到零之前一直等待
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            VisionLog.error(getTag(),
                    "an interrupted exception occurred while waiting for service connection");
        }
        connectionWaiter = null;
        return serviceBinder != null;
    }

    private void unlinkToDeath() {
        if (serviceBinder != null) {
            try {
                VisionLog.info(getTag(), "unlink to death");
                // unlinkToDeath throws NoSuchElementException if the recipient is not linked to
                // this binder; that case is only logged.
                serviceBinder.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (NoSuchElementException noSuchElementException) {
                VisionLog.error(getTag(), "no such element");
            }
        }
    }

    private int prepareEngine(Bundle bundle, int waitingTimeForPrepare) {
        // The latch is held in an array, like the result bundle in processEngine, so the anonymous
        // callback can reach it.
        CountDownLatch[] prepareWaiter = new CountDownLatch[]{new CountDownLatch(1)};
        prepareCode = 101;
        try {
            // putAll adds the client info to the caller's own bundle.
            bundle.putAll(baseBundle);
            mEngine.prepare(bundle, new IVisionServiceCallback.Stub() {
                @Override
                public void onResult(Bundle data) {
                    if (data == null) {
                        VisionLog.error(getTag(), "client onResult bundle is null");
                    } else {
                        VisionLog.info(getTag(), "client onResult bundle is not null");
                        // A reply without resultCode leaves 101.
                        prepareCode = data.getInt("resultCode", 101);
                    }
                    // 与await成对使用，用于阻塞当前线程。
                    prepareWaiter[0].countDown();
                }
            });
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "prepare RemoteException, " + e.getMessage());
            // Counting down here stops a failed call from waiting out the full timeout.
            prepareWaiter[0].countDown();
        }

        try {
            // The await result is not checked. After a timeout, the current prepareCode (possibly
            // 101) is returned, and a late callback can still change the field afterwards.
            prepareWaiter[0].await(waitingTimeForPrepare, TimeUnit.MILLISECONDS);
            // 让当前线程在锁存器计数达到零之前一直等待
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            VisionLog.error(getTag(),
                    "an interrupted exception occurred while waiting for service connection");
        }
        return prepareCode;
    }

    private Bundle processEngine(Bundle bundle, int engineProcessWaitingTime) {
        CountDownLatch[] processWaiter = new CountDownLatch[]{new CountDownLatch(1)};
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("resultCode", 101);
        Bundle[] processResultBundle = new Bundle[]{resultBundle};
        try {
            bundle.putAll(baseBundle);
            mEngine.process(bundle, new IVisionServiceCallback.Stub() {
                @Override
                public void onResult(Bundle data) {
                    VisionLog.error(getTag(), "client doProcess result ");
                    // The reply is passed through as it is, so a null reply makes this method
                    // return null.
                    processResultBundle[0] = data;
                    // 与await成对使用，用于阻塞当前线程。
                    processWaiter[0].countDown();
                }
            });
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "doProcess RemoteException, " + e.getMessage());
            processWaiter[0].countDown();
        }

        try {
            processWaiter[0].await(engineProcessWaitingTime, TimeUnit.MILLISECONDS);
            // 让当前线程在锁存器计数达到零之前一直等待
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            VisionLog.error(getTag(),
                    "an interrupted exception occurred while waiting for service connection");
        }

        return processResultBundle[0];
    }

    private int releaseEngine(Bundle bundle) {
        // Release is sent only to a live engine that was prepared; otherwise 0 is returned without
        // any remote call.
        if (!isEngineAlive()) {
            return 0;
        }
        if (!isPrepared) {
            return 0;
        }
        int releaseResult = 101;
        try {
            bundle.putAll(baseBundle);
            releaseResult = mEngine.release(bundle);
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "release RemoteException, " + e.getMessage());
        }
        return releaseResult;
    }

    private int cancelEngine(Bundle bundle) {
        if (!isEngineAlive()) {
            return 0;
        }
        if (!isPrepared) {
            return 0;
        }
        int cancelResult = 101;
        try {
            bundle.putAll(baseBundle);
            cancelResult = mEngine.cancel(bundle);
        } catch (RemoteException e) {
            VisionLog.error(getTag(), "cancel RemoteException, " + e.getMessage());
        }
        return cancelResult;
    }

    /**
     * The output size comes from the engine's fix_width and fix_height, or falls back to the
     * source size. For example, a 1920x1080 image with a fix size of 224 becomes 224x224. An error
     * bundle from getEngineAbility has no fix keys, so the size stays the same. If the OpenCV
     * resize returns null, resizeBitmap is used with ARGB_8888.
     */
    protected Bitmap getTargetBitmap(VisionImage visionImage) {
        int width = visionImage.getBitmap().getWidth();
        int height = visionImage.getBitmap().getHeight();
        Bundle ability = getEngineAbility();
        if (ability != null) {
            width = ability.getInt("fix_width", width);
            height = ability.getInt("fix_height", height);
        }
        Bitmap imageBitmap = BitmapUtils.resizeByOpencv(visionImage.getBitmap(), width, height);
        if (imageBitmap == null) {
            imageBitmap = BitmapUtils.resizeBitmap(visionImage.getBitmap(), width, height,
                    Bitmap.Config.ARGB_8888);
        }
        return imageBitmap;
    }

    protected static boolean isMainThread() {
        // Compares thread ids, so this is true only when called on the main looper's thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Tag used for every log line written by this base class.
     */
    protected abstract String getTag();
}
