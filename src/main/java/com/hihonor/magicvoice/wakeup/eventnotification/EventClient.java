/*
 * Represents one registered wakeup-event caller: it reads the package name, wakeup mode and VPR
 * flag from the registration Intent, holds the remote IWakeupEventListener, and links to the
 * caller's binder so that the caller's death tears it down. create validates the parameters,
 * answers the listener with onInit or onError, and sets the priority scene. destroy clears that
 * scene, resets the fields and unlinks the death recipient. EventNotificationMgr owns the instance
 * and calls it under its lock, and the notify methods reach a listener only after create has
 * accepted the parameters.
 */
package com.hihonor.magicvoice.wakeup.eventnotification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.magicvoice.wakeup.IWakeupEventListener;
import com.hihonor.magicvoice.wakeup.scene.SceneManager;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.util.Logger;

import java.util.List;
import java.util.Optional;

class EventClient {
    private static final String TAG = "EventClient";

    private String clientId;

    private String packageName;

    /**
     * Replaced by the caller's Intent only when create accepts it, and by a fresh empty Intent on
     * destroy.
     */
    private Intent intentParam = new Intent();

    /**
     * Overwritten by create with the Intent extra, which is null when the extra is absent; every
     * check here treats null the same as normal mode.
     */
    private String wakeupMode = EventConstants.NORMAL_WAKEUP;

    /**
     * Read from the Intent with a default of true, but reported by isVprClosed only in drive mode.
     */
    private boolean isVprClose;

    private IWakeupEventListener wakeupEventListener;

    private IBinder clientBinder;

    private IBinder.DeathRecipient deathRecipient;

    EventClient(String clientId) {
        Logger.info(TAG, "new EventClient: " + clientId);
        // A null id is stored as an empty string, so getClientId never returns null.
        this.clientId = Optional.ofNullable(clientId).orElse("");
    }

    /**
     * Binder death is linked even when handleOnCreate rejects the parameters.
     *
     * @return true if the parameters were accepted and the listener stored
     */
    boolean create(Context context, Intent intentParam, IWakeupEventListener wakeupClientCallback,
        IBinder binder) {
        // The parameters are handled before the death link is made, so the listener has already
        // received onInit or onError by the time the link exists.
        boolean isAccepted = handleOnCreate(context, intentParam, wakeupClientCallback);
        linkToDeath(context, binder);
        return isAccepted;
    }

    void destroy(Context context) {
        Logger.info(TAG, "destroy client " + clientId);

        /* 清除优先场景 */
        SceneManager.getInstance().setPriorityScene(context, "");

        intentParam = new Intent();
        packageName = "";
        wakeupMode = EventConstants.NORMAL_WAKEUP;
        wakeupEventListener = null;
        unLinkToDeath();
    }

    String getClientId() {
        return clientId;
    }

    boolean isVprClosed() {
        // Outside drive mode the stored flag is ignored and the answer is false.
        if (TextUtils.equals(wakeupMode, EventConstants.DRIVEMODE_WAKEUP)) {
            return isVprClose;
        } else {
            return false;
        }
    }

    void notifyOnPreemption() {
        Optional.ofNullable(wakeupEventListener)
            .ifPresent(wakeupClientCallback -> {
                try {
                    Logger.warn(TAG, "wakeup client is preempted");
                    wakeupClientCallback.onError(EventConstants.ERROR_WAKEUP_SERVICE_PREEMPTED,
                        "wakeup client is preempted");
                } catch (RemoteException remoteException) {
                    Logger.error(TAG, "RemoteException: onError");
                }
            });
    }

    void notifyOnWakeup(boolean wakeupResult, String hotWord, String wakeWord) {
        // A non-empty hot word gets no callback at all; only an empty or null hot word reaches
        // onWakeup.
        if (!TextUtils.isEmpty(hotWord)) {
            Logger.warn(TAG, "not support hotWord");
            return;
        }
        Optional.ofNullable(wakeupEventListener)
            .ifPresent(notificationCallback -> {
                try {
                    Logger.info(TAG, "wakeup " + packageName + ", result is " + wakeupResult);
                    notificationCallback.onWakeup(wakeupResult, wakeWord);
                } catch (RemoteException remoteException) {
                    Logger.error(TAG, "RemoteException: onWakeup");
                }
            });
    }

    boolean isAlive(Context context) {
        // An empty package name means create never read a valid one, so the client is never
        // reported alive.
        if (context == null || TextUtils.isEmpty(packageName)) {
            Logger.error(TAG, "null context or empty PackageName");
            return false;
        }
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        // A service that is not an ActivityManager is treated the same as the process not running.
        if (!(object instanceof ActivityManager)) {
            Logger.warn(TAG, packageName + " is not alive");
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
            ((ActivityManager)object).getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            Logger.warn(TAG, "no running app");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo aliveApp : runningAppProcessInfoList) {
            // Process names are matched exactly against the package name, so a process running
            // under a different name, such as one with a suffix, does not count.
            if (TextUtils.equals(aliveApp.processName, packageName)) {
                return true;
            }
        }
        Logger.warn(TAG, packageName + " is not alive");
        return false;
    }

    private boolean handleOnCreate(Context context, Intent intentParam,
        IWakeupEventListener wakeupEventListener) {
        if (intentParam == null || wakeupEventListener == null) {
            Logger.error(TAG, "null param when create");
            return false;
        }
        // The extras are read before validation, so a rejected call still leaves these fields set
        // until destroy resets them.
        packageName = intentParam.getStringExtra(EventConstants.EXT_PKG_NAME);
        wakeupMode = intentParam.getStringExtra(EventConstants.EXT_WAKEUP_MODE);
        isVprClose = intentParam.getBooleanExtra(EventConstants.EXT_IS_VPR_CLOSE, true);

        String errorMessage = "";
        int errorCode = 0;
        // The checks run in order: a missing package name fails first with ERROR_INPUT_PARAMETER;
        // then, with wakeup switched off, any mode other than drive mode fails with
        // ERROR_WAKEUP_DISABLE.
        if (TextUtils.isEmpty(packageName)) {
            errorCode = EventConstants.ERROR_INPUT_PARAMETER;
            errorMessage = "wrong parameter";
        } else if (!SwitchManager.getInstance().isWakeupOn()) {
            Logger.info(TAG, "current scene type." + wakeupMode);
            /* 语音唤醒未开启时，仅支持驾驶模式。 */
            if (EventConstants.DRIVEMODE_WAKEUP.equals(wakeupMode)) {
                this.intentParam = intentParam;
                this.wakeupEventListener = wakeupEventListener;
                // 设置当前场景为优先驾驶场景
                SceneManager.getInstance().setPriorityScene(context, getWakeupScene());
            } else {
                Logger.info(TAG, "current scene type is not support when wakeup is not enabled.");
                errorCode = EventConstants.ERROR_WAKEUP_DISABLE;
                errorMessage = "wakeup not enable";
            }
        } else {
            this.intentParam = intentParam;
            this.wakeupEventListener = wakeupEventListener;
            SceneManager.getInstance().setPriorityScene(context, getWakeupScene());
        }
        // With non-null parameters the listener gets exactly one of onInit or onError; a
        // RemoteException is only logged and does not change the result.
        try {
            if (errorCode == 0) {
                Logger.info(TAG, "client is ready for " + packageName);
                wakeupEventListener.onInit();
            } else {
                wakeupEventListener.onError(errorCode, errorMessage);
            }
        } catch (RemoteException remoteException) {
            Logger.error(TAG, "RemoteException: onInit or onError");
        }
        return errorCode == 0;
    }

    private String getWakeupScene() {
        // For example, wakeup_mode "drive_mode" gives "drivemode", while "normal_mode" or a
        // missing extra gives "wakeup".
        return TextUtils.equals(wakeupMode, EventConstants.DRIVEMODE_WAKEUP) ? "drivemode" : "wakeup";
    }

    private void linkToDeath(Context context, IBinder binder) {
        // Without a binder no death link exists, so the client lives until it is destroyed or
        // preempted.
        if (binder == null) {
            return;
        }
        // 使用binder的DeathRecipient机制监听调用方进程死亡事件，从而进行自销毁
        this.clientBinder = binder;
        // Runs on the caller's death, using the context given to create. The manager destroys and
        // drops this client under its lock, so the caller can register the same id again.
        this.deathRecipient = () -> {
            Logger.warn(TAG, "client binder died, " + clientId);
            EventNotificationMgr.getInstance().destroyClient(context, clientId);
        };
        try {
            // If linking fails, the exception is only logged and the client stays registered
            // without any death notification.
            clientBinder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            Logger.error(TAG, "RemoteException: linkToDeath");
        }
    }

    private void unLinkToDeath() {
        if (clientBinder != null && deathRecipient != null) {
            clientBinder.unlinkToDeath(deathRecipient, 0);
        }
        // These are cleared even when nothing was linked, so a second destroy does not unlink
        // again.
        clientBinder = null;
        deathRecipient = null;
    }
}
