/*
 * Binds to another app's service, found by an Intent action and package, and sends it a Bundle
 * through a Messenger whose replies go to mMessengerHandler. sendMessage drives the flow: it
 * re-arms the latch, then waitToBinder either reuses the held binder for the same package or
 * unbinds and calls bindService, which can resolve the package from the first matching service.
 * The ServiceConnection callback stores the binder in BinderInfo and releases the latch that
 * waitToBinder blocks on. mMessengerHandler is dereferenced on every send and unbind, so a
 * subclass has to assign it first.
 */
package com.dorbebex.hiassistant.platform.commonaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.common.BaseActionGroup;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Actions主要用于使用进程间Messenger对其他应用服务进行事件传递
 *
 */
public class AbstractMessengerActionGroup extends BaseActionGroup {
    private static final String TAG = "AbstractMessengerActionGroup";
    private static final int MESSAGE_TIME_OUT = 5000;
    private static final int BINDER_TIME_OUT = 3000;
    protected static final int MSG_REPLY_SUCCESS_WHAT = 10000;
    protected static final int MSG_SERVICE = 272;
    protected static final String CALL_PARAMS_TYPE = "callParamsType";
    protected static final String CALL_PARAMS = "callParams";
    protected static final int MSG_TIMEOUT = 273;
    protected Handler mMessengerHandler;
    /**
     * Counted down once by onServiceConnected; sendMessage replaces it after it has reached zero,
     * so each new bind has a fresh latch to wait on.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);

    /**
     * Holds the currently connected binder and its package; waitToBinder reads it to decide
     * whether a bind can be skipped.
     */
    private BinderInfo mBinderInfo = new BinderInfo();

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MvLog.info(TAG, "[onServiceConnected]");
            // Without a component name, the stored package keeps its previous value.
            if (name != null) {
                String packageName = name.getPackageName();
                mBinderInfo.setPackageName(packageName);
            }
            mBinderInfo.setBinder(service);
            // Wakes the await in waitToBinder, which may be blocked on another thread.
            mCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MvLog.info(TAG, "[onServiceDisconnected]");
            // With the binder cleared, the next sendMessage binds again instead of reusing the
            // dead connection.
            mBinderInfo.clear();
        }
    };

    /**
     * 进程间发送消息
     *
     * @param action:      绑定服务使用的Intent action
     * @param packageName: 包名
     * @param bundle:      发送消息Bundle
     * @return 是否发送成功
     */
    protected boolean sendMessage(String action, String packageName, Bundle bundle) {
        MvLog.debug(TAG, "action is " + action + " packageName is " + packageName);
        // An unreleased latch from a timed-out attempt is kept, because it can still be counted
        // down.
        if (mCountDownLatch.getCount() == 0) {
            mCountDownLatch = new CountDownLatch(1);
        }
        boolean waitBinderResult = waitToBinder(action, packageName);
        if (!waitBinderResult) {
            MvLog.error(TAG, "binder fail");
            return false;
        }
        IBinder binder = mBinderInfo.getBinder();
        if (binder == null) {
            MvLog.error(TAG, "binder data error");
            return false;
        }
        // Drops any timeout still pending from an earlier send, so only one MSG_TIMEOUT is queued,
        // due 5000 ms after this send.
        mMessengerHandler.removeMessages(MSG_TIMEOUT);
        mMessengerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, MESSAGE_TIME_OUT);
        Message message = Message.obtain(null, MSG_SERVICE);
        message.setData(bundle);
        // The remote service answers through this Messenger into mMessengerHandler.
        message.replyTo = new Messenger(mMessengerHandler);
        Messenger messenger = new Messenger(binder);
        try {
            messenger.send(message);
        } catch (RemoteException exception) {
            MvLog.error(TAG, "remote exception");
        }
        MvLog.info(TAG, "send message");
        return true;
    }

    /**
     * Returns true once a binder is usable, either at once when one is held for the same package,
     * or after a new bind connects within 3000 ms.
     */
    private boolean waitToBinder(String action, String packageName) {
        if (mBinderInfo.getBinder() != null) {
            // The comparison uses the argument, not a resolved name. For example, with "com.a"
            // held and packageName empty, TextUtils.equals("com.a", "") is false, so the service
            // is unbound and bound again.
            if (TextUtils.equals(mBinderInfo.getPackageName(), packageName)) {
                MvLog.info(TAG, "the same binder package, no need bind");
                return true;
            }
            // 不同的binder先解绑
            unBindService();
        }
        boolean result = bindService(action, packageName);
        if (!result) {
            MvLog.error(TAG, "bind service failed");
            return false;
        }
        result = false;
        long time = 0;
        try {
            MvLog.info(TAG, "begin to wait ");
            time = System.currentTimeMillis();
            // await returns false on timeout; an interrupt also leaves result false.
            result = mCountDownLatch.await(BINDER_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            MvLog.error(TAG, "CountDownLatch InterruptedException");
        }
        long binderCostTime = System.currentTimeMillis() - time;
        MvLog.info(TAG, "end binder result is:" + result + ", binder cost time:" + binderCostTime);
        // On failure the pending connection is unbound, so a late onServiceConnected does not
        // arrive. unbindService throws IllegalArgumentException when the connection is not
        // registered.
        if (!result) {
            try {
                IAssistantConfig.getInstance().getAppContext().unbindService(mServiceConnection);
            } catch (IllegalArgumentException exception) {
                MvLog.warn(TAG, "un bind service error");
            }
        }
        return result;
    }

    /**
     * Fails when the action is empty, when no package can be found, when there is no context, or
     * when binding throws SecurityException. BIND_AUTO_CREATE starts the service if it is not
     * running.
     */
    private boolean bindService(String action, String packageName) {
        if (TextUtils.isEmpty(action)) {
            MvLog.error(TAG, "[bindService] params is error");
            return false;
        }
        Intent intentService = new Intent(action);
        String targetPackageName;
        if (TextUtils.isEmpty(packageName)) {
            Optional<String> optionalPackageName = getPackageNameByIntent(intentService);
            targetPackageName = optionalPackageName.orElse("");
        } else {
            targetPackageName = packageName;
        }
        if (TextUtils.isEmpty(targetPackageName)) {
            MvLog.error(TAG, "package is error");
            return false;
        }
        // Makes the intent explicit, which Android requires for bindService.
        intentService.setPackage(targetPackageName);
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.error(TAG, "context is null");
            return false;
        }
        boolean result;
        try {
            result = context.bindService(intentService, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException ex) {
            MvLog.error(TAG, "the action is not has permission");
            result = false;
        }
        MvLog.info(TAG, "binder return is " + result);
        return result;
    }

    /**
     * Only the first service that matches is used; the result is empty when nothing matches or
     * that entry has no service info.
     */
    private Optional<String> getPackageNameByIntent(Intent intent) {
        if (null == intent) {
            return Optional.empty();
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentServices(intent, 0);
        if (null == resolveInfos || 0 == resolveInfos.size()) {
            return Optional.empty();
        }
        ResolveInfo resolveInfo = resolveInfos.get(0);
        if (null == resolveInfo) {
            return Optional.empty();
        }
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        if (null == serviceInfo) {
            return Optional.empty();
        }
        return Optional.ofNullable(serviceInfo.packageName);
    }

    /**
     * Unbinds only while a binder is held. The handler is flushed and BinderInfo is cleared in
     * every case.
     */
    protected void unBindService() {
        MvLog.info(TAG, "[unBindService]");
        IBinder binder = mBinderInfo.getBinder();
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (binder != null) {
            try {
                context.unbindService(mServiceConnection);
            } catch (IllegalArgumentException exception) {
                MvLog.warn(TAG, "un bind service error");
            }
        } else {
            MvLog.info(TAG, "binder is null, no need to release");
        }
        // A null token removes every message and callback, including a pending MSG_TIMEOUT.
        mMessengerHandler.removeCallbacksAndMessages(null);
        mBinderInfo.clear();
    }

    class BinderInfo {
        private IBinder mBinder;
        private String mPackageName;

        IBinder getBinder() {
            return mBinder;
        }

        void setBinder(IBinder binder) {
            mBinder = binder;
        }

        String getPackageName() {
            return mPackageName;
        }

        void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        void clear() {
            mPackageName = null;
            mBinder = null;
        }
    }
}
