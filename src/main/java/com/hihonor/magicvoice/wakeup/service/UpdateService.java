/*
 * Runs silent model updates for wakeup. On a normal start it re-enrolls the default model and the
 * voiceprint (vpr) model when their stored versions differ from the current ones. When the intent
 * carries clone data, it rebuilds only the default model from that data. Each update reports back
 * through its ReEnrollmentListener. The isUpdating and isVprUpdating flags track unfinished work,
 * and the service stops itself once both are false. Default and clone updates bind a sound-trigger
 * service to obtain IWakeupInteraction, which the default listener uses to load the new model
 * bytes and restart recognition.
 */
package com.hihonor.magicvoice.wakeup.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.autolearn.Utils;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.AnonymizeUtils;
import com.hihonor.magicvoice.wakeup.IWakeupInteraction;
import com.hihonor.magicvoice.wakeup.IWakeupInterfacePool;
import com.hihonor.magicvoice.wakeup.engine.ReEnrollmentListener;
import com.hihonor.magicvoice.wakeup.engine.hihonor.HonorEngineWrapper;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupSettings;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * WakeUp reEnroll发布service
 *
 * <p>通常在开机后，对ELVis模型版进行比较，
 * 如若有差异，则进行reEnroll，并更新参数；否则，不进行任何操作并停止自身UpdateService
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    /**
     * Equals Service.START_NOT_STICKY, so the system does not recreate the service after killing
     * it.
     */
    private static final int VALUE_IGNORE = 2;

    /**
     * Set only in onServiceConnected; while it is null, startLoadToDsp loads nothing.
     */
    private IWakeupInteraction wakeupService;

    private ServiceConnection connection;

    private boolean isUpdating = false;

    private boolean isVprUpdating = false;

    /**
     * Shared by default and clone updates. On success, a stored trigger phrase missing from the
     * new model's phrases disables its feature and marks its re-enroll not OK, but the model is
     * still loaded. On failure or null phrases, both features are turned off and sound trigger is
     * deactivated. In every case the clone audio file is deleted.
     */
    private ReEnrollmentListener mReEnrollmentListener = (isSuccess, phrases, modelPath, isCountryModel) -> {
        Logger.info(TAG, "onFinished, isSuccess:" + isSuccess + ", isCountryModel:" + isCountryModel);
        Context context = getApplicationContext();
        if (isSuccess && phrases != null) {
            // 校验更新后模型是否满足最新小云词
            String triggerPhrase = WakeupSettings.getTriggerPhrase();
            String externalTriggerPhrase = WakeupSettings.getExternalTriggerPhrase();
            if (!TextUtils.isEmpty(triggerPhrase) && !phrases.contains(triggerPhrase)) {
                Logger.warn(TAG, "update keyPhrase failed");
                SwitchManager.getInstance().setWakeupOn(false);
                WakeupSettings.setReEnrollOk(0);
            }
            // 校验更新后的模型是否满足最新第三方小云词
            if (!TextUtils.isEmpty(externalTriggerPhrase) && !phrases.contains(externalTriggerPhrase)) {
                Logger.warn(TAG, "update external keyPhrase failed");
                WakeupSettings.setExternalSoundTriggerEnabled(0);
                WakeupSettings.setExternalReEnrollOk(0);
            }
            // Runs even after a phrase check failed; startLoadToDsp restarts recognition only if
            // one of the two switches is still on.
            startLoadToDsp(context, modelPath);
        } else {
            SwitchManager.getInstance().setWakeupOn(false);
            WakeupSettings.setExternalSoundTriggerEnabled(0);
            WakeupSettings.setReEnrollOk(0);
            WakeupSettings.setExternalReEnrollOk(0);
            WakeupUtils.activateSoundTrigger(false);
        }
        WakeupUtils.deleteFile(WakeupUtils.getCloneAudioFilePath(context));
        // Cleared before stopSelfIfNotUpdating so the check treats this update as finished.
        isUpdating = false;
        stopSelfIfNotUpdating();
    };

    /**
     * On failure, turns the voiceprint secure setting off and flags a re-enroll for later. On
     * success, records the current vpr version, so the next start finds no difference.
     */
    private ReEnrollmentListener vprReEnrollmentListener = (isSuccess, phrases, modelPath, isCountryModel) -> {
        Logger.info(TAG, "vpr enrollment onFinished, isSuccess:" + isSuccess);
        if (!isSuccess) {
            // 若本次vpr模型升级失败，后续重启、升级不再升级
            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_voiceprint_sensitivity",
                false);
            WakeupSettings.setVprNeedReEnroll(true);
        } else {
            WakeupSettings.setVprVersion(WakeupUtils.getVprVersion());
        }
        isVprUpdating = false;
        stopSelfIfNotUpdating();
    };

    /**
     * Called at the end of onStartCommand and from each listener. It stops at once when no update
     * started, for example when both versions already match.
     */
    private void stopSelfIfNotUpdating() {
        // 全部模型升级都完成后，停止自身service
        if (!isUpdating && !isVprUpdating) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand()");
        if (intent == null) {
            Logger.error(TAG, "intent is null");
            stopSelf();
            return VALUE_IGNORE;
        }
        // A start request that arrives while either update runs is dropped, not queued.
        if (isUpdating || isVprUpdating) {
            Logger.error(TAG, "updating now, ignore");
            return VALUE_IGNORE;
        }

        // Clone requests run only the default-model path; no vpr update is attempted for them.
        if (intent.hasExtra("cloneInfo")) {
            // 如果带去clone信息，则做clone模型刷新处理
            isUpdating = updateModeOfCloneInfo(this, intent);
        } else {
            // Both updates may start here, and each clears its own flag from its listener.
            isUpdating = updateDefaultModel(this);
            isVprUpdating = updateVprModel(this);
        }

        stopSelfIfNotUpdating();
        return VALUE_IGNORE;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");
        super.onCreate();
        // Created here and destroyed in onDestroy, so it lives exactly as long as the service.
        SwitchManager.getInstance().create(false);
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        super.onDestroy();

        // Unbinds and clears wakeupService before SwitchManager is destroyed.
        unbindWakeupService();
        SwitchManager.getInstance().destroy();
    }

    private void bindWakeupService() {
        // Binds at most once; while a connection exists, further calls do nothing.
        if (connection == null) {
            connection = new ServiceConnection() {
                @Override
                @SuppressWarnings("checkstyle:FinalParameters")
                public void onServiceConnected(ComponentName componentName, IBinder binder) {
                    Logger.info(TAG, "onServiceConnected");
                    IWakeupInterfacePool interfacePool = IWakeupInterfacePool.Stub.asInterface(binder);
                    if (interfacePool == null) {
                        Logger.error(TAG, "no WakeupInterfacePool");
                        return;
                    }
                    getWakeupInteraction(interfacePool);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    Logger.info(TAG, "onServiceDisconnected");
                    wakeupService = null;
                }

                private void getWakeupInteraction(IWakeupInterfacePool interfacePool) {
                    try {
                        // The binder for key 1 is wrapped as IWakeupInteraction; a null binder or
                        // a RemoteException leaves wakeupService unset.
                        IBinder soundTriggerInterface = interfacePool.getInterface(1);
                        if (soundTriggerInterface == null) {
                            Logger.error(TAG, "null interface with 1");
                            return;
                        }
                        wakeupService = IWakeupInteraction.Stub.asInterface(
                            soundTriggerInterface);
                        Logger.info(TAG, "got interface " + wakeupService);
                    } catch (RemoteException exception) {
                        Logger.error(TAG, "RemoteException: getInterface with 1");
                    }
                }
            };
            // Binding is asynchronous, and wakeupService is filled only later in
            // onServiceConnected.
            WakeupUtils.bindSoundTriggerService(this, connection);
        }
    }

    private void unbindWakeupService() {
        if (connection != null) {
            WakeupUtils.unbindSoundTriggerService(this, connection);
            connection = null;
        }
        wakeupService = null;
    }

    private void startLoadToDsp(Context context, String path) {
        Logger.info(TAG, "startLoadToDsp");
        // An empty path is reported with code 400004, and nothing is loaded.
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "startLoadToDsp path is null !");
            WakeupReportUtil.reportSilentUpdateFailed(
                0,
                400004,
                "", "path is null");
            return;
        }

        // Saved before the existence check, so a missing file is still recorded as the model path.
        WakeupSettings.setModelFilePath(path);
        File file = new File(path);
        if (!file.exists()) {
            Logger.error(TAG, "startLoadToDsp file does not exist!");
            WakeupReportUtil.reportSilentUpdateFailed(
                0,
                400005,
                "", "file does not exist");
            return;
        }
        // The buffer holds the whole file and one read fills it; any non-negative count is
        // accepted, while a negative count is reported as 400006.
        byte[] byteArray = new byte[(int) file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int length = fis.read(byteArray, 0, (int) file.length());
            if (length >= 0) {
                // Without a bound wakeupService, nothing is enrolled and nothing is reported. The
                // ELVis version is stored only when bytes are passed to doEnroll.
                if (wakeupService != null) {
                    WakeupSettings.setElvisVersion(
                        HonorEngineWrapper.getInstance().getVersion(context));
                    wakeupService.doEnroll(byteArray);

                    // 重新加载到dsp
                    if (SwitchManager.getInstance().isWakeupOn()
                        || WakeupSettings.isExternalSoundTriggerEnabled()) {
                        // Recognition is stopped and then restarted only while wakeup or the
                        // external trigger is on.
                        wakeupService.stopRecognition();
                        wakeupService.startRecognition(true);
                    }
                }
            } else {
                Logger.error(TAG, "can not read enough bytes!");
                WakeupReportUtil.reportSilentUpdateFailed(
                    0,
                    400006,
                    "", "can not read enough bytes");
            }
        } catch (RemoteException exception) {
            Logger.error(TAG, "startLoadToDsp RemoteException");
            WakeupReportUtil.reportSilentUpdateFailed(
                0,
                400006,
                "", "RemoteException");
        } catch (IOException exception) {
            Logger.error(TAG, "startLoadToDsp IOException");
            WakeupReportUtil.reportSilentUpdateFailed(
                0,
                400006,
                "", "IOException");
        } finally {
            // The stream is closed in finally on every path, and a close failure is only logged.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.error(TAG, "file close IOException");
                }
            }

        }
    }

    /**
     * Returns true only when a silent re-enroll has started. That needs a non-empty stored ELVis
     * version that differs from the engine's current version, with wakeup or the external trigger
     * on. A version change with both off sets re-enroll state 2 and starts nothing.
     */
    private boolean updateDefaultModel(Context context) {
        String oldVersion = WakeupSettings.getKeyElvisVersion();
        Logger.info(TAG, "SilenceReenroll oldVersion:" + oldVersion);
        if (TextUtils.isEmpty(oldVersion)) {
            Logger.warn(TAG, "SilenceReenroll oldVersion is empty");
            return false;
        }
        boolean isWakeupOn = SwitchManager.getInstance().isWakeupOn()
            || WakeupSettings.isExternalSoundTriggerEnabled();
        if (isWakeupOn) {
            // Binds before the version comparison, even when versions match, so the interaction
            // can be ready when the listener loads the model.
            bindWakeupService();
        }
        String newVersion = HonorEngineWrapper.getInstance().getVersion(context);
        Logger.info(TAG, "SilenceReenroll newVersion:" + newVersion);
        if (!TextUtils.equals(oldVersion, newVersion)) {
            if (isWakeupOn) {
                HonorEngineWrapper.getInstance().reEnrollmentSilenced(context,
                    "CN", mReEnrollmentListener);
                return true;
            } else {
                Logger.warn(TAG, "SilenceReenroll wakeup is off");
                WakeupSettings.setReEnrollOk(2);
            }
        }
        return false;
    }

    /**
     * Starts a vpr re-enroll only when several conditions hold. The device must support
     * free-wakeup V2 and enroll normalization must be off. The new version must not be the base
     * string and must differ from the stored one, with an empty stored version treated as the
     * base. The voiceprint secure setting must also be on; if it is off, re-enroll is marked as
     * needed instead.
     */
    private boolean updateVprModel(Context context) {
        // 检测当前设备是否支持免唤醒2.0能力
        if (!Utils.isSupportFreeWakeupV2()) {
            Logger.info(TAG, "not support vpr model");
            return false;
        }
        if (WakeupUtils.isEnrollNormalized()) {
            Logger.info(TAG, "support enroll normalized, no need to update vpr model");
            return false;
        }
        String oldVersion = WakeupSettings.getKeyVprVersion();
        Logger.info(TAG, "oldVersion:" + oldVersion);
        if (TextUtils.isEmpty(oldVersion)) {
            // 如果为空，认为是1.0.0
            Logger.warn(TAG, "oldVersion is empty");
            oldVersion = "honor.vprse.v.1.0.0";
        }
        String newVersion = WakeupUtils.getVprVersion();
        Logger.info(TAG, "newVersion:" + newVersion);

        // Example: stored version empty (so treated as honor.vprse.v.1.0.0) and new version
        // honor.vprse.v.2.0.0 leads to an update. A new version equal to the base string never
        // does.
        if (!TextUtils.equals("honor.vprse.v.1.0.0", newVersion)
            && !TextUtils.equals(oldVersion, newVersion)) {
            // 如果开关未打开，标记需要重新注册且不更新
            if (!PlatformAppMgr.Storage.SYS_SECURE_SETTINGS
                .getBoolean("hw_voiceprint_sensitivity", false)) {
                Logger.info(TAG, "vpr switch off, skip update");
                WakeupSettings.setVprNeedReEnroll(true);
                return false;
            }
            HonorEngineWrapper.getInstance().vprReEnrollmentSilenced(context,
                "CN", vprReEnrollmentListener);
            return true;
        } else {
            Logger.info(TAG, "already new version, no need to update");
            return false;
        }
    }

    /**
     * Needs a non-empty cloneInfo array and a non-empty oldDeviceWakeupPhrase extra; if either is
     * missing it returns false, so the service can stop. The caught ArrayIndexOutOfBoundsException
     * leaves cloneInfo null, which counts as missing.
     */
    private boolean updateModeOfCloneInfo(Context context, Intent intent) {
        String[] cloneInfo = null;
        try {
            cloneInfo = intent.getStringArrayExtra("cloneInfo");
        } catch (ArrayIndexOutOfBoundsException exception) {
            MvLog.error(TAG, "ArrayIndexOutOfBoundsException");
        }
        if (cloneInfo == null || cloneInfo.length <= 0) {
            return false;
        }
        String wakeupPhrase = intent.getStringExtra("oldDeviceWakeupPhrase");
        if (TextUtils.isEmpty(wakeupPhrase)) {
            MvLog.debug(TAG, "clone wakeupPhrase is empty");
            return false;
        }
        MvLog.info(TAG,
            "updateModeOfCloneInfo wakeupPhrase:" + AnonymizeUtils.getPhrase(wakeupPhrase));
        // Binds before the re-enroll starts so mReEnrollmentListener can find wakeupService when
        // loading the model.
        bindWakeupService();
        HonorEngineWrapper.getInstance().reEnrollmentWithClone(context,
            "CN", mReEnrollmentListener, cloneInfo,
            wakeupPhrase);
        return true;
    }
}
