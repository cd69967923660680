/*
 * Runs a bound Android service that hands clients an IEnroll binder for enrolling a wake-up
 * phrase, and drives an EnrollEngineInterface from a Handler on the main looper. On creation it
 * takes the current enroll engine and binds the sound-trigger service to get an
 * IWakeupInteraction. If a phrase is already enrolled, it also starts a WakeupWordEvaluator on a
 * pool thread. Most binder calls post their work to the handler, so engine calls run one at a time
 * in arrival order. Engine callbacks reach the remote IEnrollProgressListener through
 * EnrollProgressListenerEx. A completed commit reads the model file, saves the trigger phrase,
 * passes the model to the interaction stub and restarts recognition.
 */
package com.hihonor.magicvoice.wakeup.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.report.MvReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.AnonymizeUtils;
import com.hihonor.magicvoice.wakeup.IEnroll;
import com.hihonor.magicvoice.wakeup.IEnrollProgressListener;
import com.hihonor.magicvoice.wakeup.IVolumeChangeListener;
import com.hihonor.magicvoice.wakeup.IWakeupInteraction;
import com.hihonor.magicvoice.wakeup.IWakeupInterfacePool;
import com.hihonor.magicvoice.wakeup.engine.EnrollEngineInterface;
import com.hihonor.magicvoice.wakeup.engine.EnrollProgressListener;
import com.hihonor.magicvoice.wakeup.engine.VolumeChangeListener;
import com.hihonor.magicvoice.wakeup.engine.WakeupEngineFactory;
import com.hihonor.magicvoice.wakeup.engine.hihonor.HonorEngineWrapper;
import com.hihonor.magicvoice.wakeup.storage.SwitchManager;
import com.hihonor.magicvoice.wakeup.uploader.UploadManager;
import com.hihonor.magicvoice.wakeup.util.EnrollInfoParser;
import com.hihonor.magicvoice.wakeup.util.Logger;
import com.hihonor.magicvoice.wakeup.util.WakeUpConstants;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;
import com.hihonor.magicvoice.wakeup.util.WakeupSettings;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeupengine.eval.WakeupWordEvaluator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EnrollService extends Service {
    private static final String TAG = "EnrollService";
    /**
     * Milliseconds that waitWakeupFinishInit blocks a binder thread waiting for the interaction
     * stub, before it gives up and carries on.
     */
    private static final int MAX_WAIT_TIMEOUT = 2000;
    /**
     * Milliseconds each commit attempt waits for onCommitCompleted before it either retries once
     * or reports failure.
     */
    private static final int COMMIT_CHECK_DELAY_TIME = 1000;
    /**
     * Released by onServiceConnected once the interaction stub is set. It is created and read only
     * under the EnrollService class lock, so a waiter and the connection callback always see the
     * same latch.
     */
    private static CountDownLatch sWakeupSyncObj;
    /**
     * Replaced on the handler thread before each commit attempt and counted down by
     * onCommitCompleted. It is static, so it is shared with the listener and the commit check
     * thread.
     */
    private static CountDownLatch enrollCommitLatch;

    private Handler handler = new Handler();

    private IWakeupInteraction wakeupInteractionStub;
    /**
     * Remote progress listener. setProgressListener sets it, onDestroy clears it, and the engine
     * callbacks and the commit timeout path read it; while it is null, events are dropped.
     */
    private static IEnrollProgressListener enrollListenerStub;

    private EnrollEngineInterface enrollEngine;

    private EnrollProgressListener enrollListener;

    private WakeupWordEvaluator wakeupWordEvaluator;

    /**
     * Set on the pool thread only when evaluator init returns 0. Until then
     * getSupportWakeupWordEval returns 1000.
     */
    private boolean isSupportWakeupWordEval;
    /**
     * True from a commit until onCommitCompleted destroys the engine. While it is set,
     * destroyEnrollEngine leaves the engine alone so the commit callback can still finish with it.
     */
    private boolean isCommit;

    /**
     * Recorded by initEnrollEngine and read at commit completion by saveEnrollInfo, together with
     * the package below, to choose between internal and external phrase settings.
     */
    private String enrollKeyPhrase;
    private String enrollPackageName;

    private IVolumeChangeListener volumeListener;

    /**
     * Resolves the interface pool from the bound sound-trigger service, fetches interface 1, wraps
     * it as the interaction stub, then wakes any callers blocked in waitWakeupFinishInit.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "onServiceConnected, service: " + service);
            IWakeupInterfacePool wakeupPool = IWakeupInterfacePool.Stub.asInterface(service);
            if (wakeupPool == null) {
                Logger.error(TAG, "no WakeupInterfacePool");
                return;
            }
            try {
                IBinder wakeupInteraction = wakeupPool.getInterface(1);
                // If the pool has no such interface, the stub stays null, so waiters time out and
                // recognition calls become no-ops.
                if (wakeupInteraction == null) {
                    Logger.error(TAG, "null interface with 1");
                    return;
                }
                wakeupInteractionStub = IWakeupInteraction.Stub.asInterface(wakeupInteraction);
                Logger.info(TAG, "got interface binder: " + wakeupInteraction + ", stub: "
                        + wakeupInteractionStub);
                synchronized (EnrollService.class) {
                    // The latch is null when no caller has waited yet; later callers then see the
                    // stub already set and return at once.
                    if (sWakeupSyncObj != null) {
                        sWakeupSyncObj.countDown();
                    }
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException: getInterface with 1");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "onServiceDisconnected");
            // Until a new connection arrives, recognition, sensitivity and model delivery all skip
            // their binder calls, because each one checks this stub for null.
            wakeupInteractionStub = null;
        }
    };

    /**
     * Binder handed out by onBind. It holds only a weak reference to the service, and onDestroy
     * clears this field.
     */
    private IEnroll mLocalEnroll = new EnrollImpl(this);

    /**
     * Forwards the engine's integer volume levels to the remote volume listener. The byte-array
     * variant is ignored.
     */
    private VolumeChangeListener mVolumeChangeListener = new VolumeChangeListener() {
        @Override
        public void onVolume(int volumeLevel) {
            if (volumeListener != null) {
                try {
                    volumeListener.onVolume(volumeLevel);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onVolume RemoteException");
                }
            }
        }

        @Override
        public void onVolume(byte[] volume) {
        }
    };

    private boolean isExternalEnroll(String packageName) {
        // TextUtils.equals treats a null package as different, so an enrollment whose package was
        // never set counts as external.
        boolean isExternal = !TextUtils.equals(getPackageName(), packageName);
        Logger.info(TAG, "isExternalEnroll:" + isExternal);
        return isExternal;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        return mLocalEnroll.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind");
        super.onUnbind(intent);
        // stopSelf is posted rather than called, so the service stops after onUnbind returns.
        // Returning true makes the system call onRebind for later binds.
        handler.post(this::stopSelf);
        return true;
    }

    @Override
    public void onCreate() {
        // The progress listener must exist before the engine is set up, because
        // setProgressListener later attaches this same instance to the engine.
        super.onCreate();
        Logger.info(TAG, "onCreate start");
        SwitchManager.getInstance().create(false);
        enrollListener = new EnrollProgressListenerEx(getApplicationContext());
        initEnrollEngine();
        initWakeupWordEvaluator();
        UploadManager.getInstance().init(getApplicationContext());
    }

    private void initEnrollEngine() {
        Logger.info(TAG, "initEnrollEngine");
        enrollEngine = WakeupEngineFactory.getCurrentEnrollEngine(getApplicationContext());
        bindInteractionService();
    }

    private void initWakeupWordEvaluator() {
        Logger.debug(TAG, "initWakeupWordEvaluator");
        // The evaluator is created only when a phrase is already enrolled. Its init runs on the
        // pool so onCreate does not block, and the support flag is set only on result 0.
        if (WakeupUtils.isEnrolled()) {
            wakeupWordEvaluator = new WakeupWordEvaluator();
            PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                int initResult = wakeupWordEvaluator.init(WakeUpConstants.AP_CONDIC_PATH,
                        WakeUpConstants.AP_EVAL_PATH);
                Logger.debug(TAG, "initWakeupWordEvaluator::" + initResult);
                isSupportWakeupWordEval = (initResult == 0);
            }, "initWakeupWordEvaluator");
        }
    }

    private void bindInteractionService() {
        // Avoids a second bind when a connection already delivered the stub.
        if (wakeupInteractionStub == null) {
            WakeupUtils.bindSoundTriggerService(this, connection);
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        // Drops queued binder work first, so posted tasks cannot touch the engine after it is
        // destroyed below. Clearing the static listener stops late callbacks from reaching the old
        // client.
        handler.removeCallbacksAndMessages(null);
        WakeupUtils.unbindSoundTriggerService(this, connection);
        connection = null;
        wakeupInteractionStub = null;
        mVolumeChangeListener = null;
        volumeListener = null;
        enrollListenerStub = null;
        mLocalEnroll = null;

        if (enrollEngine != null) {
            // Listeners are detached before destroy so the engine cannot call back into this
            // service while it is being torn down.
            enrollEngine.setVolumeChangeListener(null);
            enrollEngine.setProgressListener(null);
            enrollEngine.destroy(getApplicationContext());
            enrollEngine = null;
        }
        SwitchManager.getInstance().destroy();
    }

    /**
     * Static binder stub that holds the service only weakly. Every call first resolves the
     * reference and silently does nothing once the service has been collected.
     */
    private static class EnrollImpl extends IEnroll.Stub {
        private WeakReference<EnrollService> ref;

        EnrollImpl(EnrollService service) {
            ref = new WeakReference<>(service);
        }

        /**
         * Only logs; the engine is not touched.
         */
        @Override
        public void resumeEngine() {
            Logger.info(TAG, "resumeEngine");
        }

        @Override
        public void pauseEngine() {
            Logger.info(TAG, "pauseEngine");
        }

        @Override
        public void initEnrollEngine(String keyPhase, String region, String packageName) {
            Optional.ofNullable(ref.get()).ifPresent(t ->
                    t.handler.post(() -> {
                        Logger.info(TAG, "initEnrollEngine, country:" + region
                                + ", packageName:" + packageName);
                        if (t.enrollEngine != null) {
                            t.enrollKeyPhrase = keyPhase;
                            t.enrollPackageName = packageName;
                            t.enrollEngine.create(t.getApplicationContext(), keyPhase, region);
                        } else {
                            Logger.error(TAG, "initEnrollEngine enrollEngine is null");
                        }
                    }));
        }

        @Override
        public void startEnroll() {
            Optional.ofNullable(ref.get()).ifPresent(t ->
                    t.handler.post(() -> {
                        Logger.info(TAG, "startEnroll");
                        if (t.enrollEngine != null) {
                            t.enrollEngine.startEnroll();
                        } else {
                            Logger.error(TAG, "startEnroll enrollEngine is null");
                        }
                    }));
        }

        @Override
        public void setVprStatus(boolean isVprSwitchon) {
            Optional.ofNullable(ref.get()).ifPresent(t -> t.handler.post(() -> {
                Logger.info(TAG, "setVprStatus " + isVprSwitchon);
                if (t.enrollEngine != null) {
                    WakeupSettings.setVprStatus(t.getApplicationContext(), isVprSwitchon);
                } else {
                    Logger.error(TAG, "setVprStatus enrollEngine is null");
                }
            }));
        }

        @Override
        public void commitEnroll() {
            realCommitEnroll(true);
        }

        /**
         * firstCommit is true when called from commitEnroll and false on the single retry.
         * Example: commit at 0 ms and no callback by 1000 ms, so a second commit is posted with a
         * fresh latch; if that also passes 1000 ms, the client receives onCommitCompleted(false).
         */
        private void realCommitEnroll(boolean firstCommit) {
            Optional.ofNullable(ref.get()).ifPresent(t ->
                    t.handler.post(() -> {
                        Logger.info(TAG, "commitEnroll");
                        if (t.enrollEngine != null) {
                            t.isCommit = true;
                            // The latch must be replaced before commitEnroll, so a callback that
                            // arrives quickly counts down this attempt's latch.
                            enrollCommitLatch = new CountDownLatch(1);
                            t.enrollEngine.commitEnroll();
                            // 如果一千毫秒之内modeEngine收到commit后的回调，则取消掉-2次commit
                            tryCommitEnroll(firstCommit);
                        } else {
                            Logger.error(TAG, "commitEnroll enrollEngine is null");
                        }
                    }));
        }

        private void tryCommitEnroll(boolean firstCommit) {
            // Copied into a local so the check thread waits on this attempt's latch even if a
            // retry replaces the static field.
            CountDownLatch commitLatch = enrollCommitLatch;
            PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                // A new latch is made for each attempt before the commit is issued. onCommitCompleted
                // counts down whichever latch the static field holds when the callback arrives.
                try {
                    // await returns false only when 1000 ms pass without a countdown.
                    if (!commitLatch.await(COMMIT_CHECK_DELAY_TIME, TimeUnit.MILLISECONDS)) {
                        if (firstCommit) {
                            Logger.error(TAG, "commit enroll "
                                    + COMMIT_CHECK_DELAY_TIME + "ms timeout, try again");
                            realCommitEnroll(false);
                        } else {
                            Logger.error(TAG, "commit enroll fail");
                            Optional.ofNullable(enrollListenerStub).ifPresent(listener -> {
                                try {
                                    listener.onCommitCompleted(false);
                                } catch (RemoteException e) {
                                    Logger.error(TAG, "onCommitCompleted RemoteException");
                                }
                            });
                        }
                    } else {
                        Logger.info(TAG, "commit enroll success");
                    }
                } catch (InterruptedException e) {
                    Logger.error(TAG, "InterruptedException while executed commitEnrollWithCheck");
                }
            }, "enroll_commit_check");
        }

        @Override
        public void destroyEnrollEngine() {
            Optional.ofNullable(ref.get()).ifPresent(t ->
                    t.handler.post(() -> {
                        Logger.info(TAG, "destroyEnrollEngine");
                        if (t.enrollEngine != null && !t.isCommit) {
                            t.enrollEngine.destroy(t);
                        } else {
                            Logger.error(TAG, "enrollEngine is null");
                        }
                    }));
        }

        @Override
        public void setProgressListener(IEnrollProgressListener listener) {
            Optional.ofNullable(ref.get()).ifPresent(t ->
                    t.handler.post(() -> {
                        if (t.enrollEngine != null) {
                            enrollListenerStub = listener;
                            t.enrollEngine.setProgressListener(t.enrollListener);
                        } else {
                            Logger.error(TAG, "setProgressListener enrollEngine is null");
                        }
                    }));
        }

        @Override
        public void setVolumeChangeListener(IVolumeChangeListener listener) {
            Optional.ofNullable(ref.get()).ifPresent(t ->
                    t.handler.post(() -> {
                        if (t.enrollEngine != null) {
                            t.volumeListener = listener;
                            t.enrollEngine.setVolumeChangeListener(t.mVolumeChangeListener);
                        } else {
                            Logger.error(TAG, "setVolumeChangeListener enrollEngine is null");
                        }
                    }));
        }

        @Override
        public int checkPhrase(String phrase) {
            Logger.info(TAG, "checkPhrase:" + AnonymizeUtils.getPhrase(phrase));
            if (ref == null) {
                return -1;
            }
            EnrollService service = ref.get();
            if (service == null) {
                return -1;
            }
            String externalPhrase = WakeupSettings.getExternalTriggerPhrase();
            // Reads the package that initEnrollEngine stores on the handler thread. Before that
            // task runs, the package is null and counts as external, so the conflict check is
            // skipped.
            if (!service.isExternalEnroll(service.enrollPackageName)
                    && !TextUtils.isEmpty(externalPhrase)
                    && externalPhrase.equalsIgnoreCase(phrase)) {
                Logger.warn(TAG, "conflict with external phrase");
                return -2;
            }
            return (service.enrollEngine != null)
                    ? service.enrollEngine.checkWakeupPhrase(phrase)
                    : -1;
        }

        @Override
        public void startRecognize() {
            Optional.ofNullable(ref.get()).ifPresent(t -> {
                waitWakeupFinishInit(t);
                t.handler.post(() -> {
                    Logger.info(TAG, "startRecognize");
                    if (!WakeupUtils.isEnrolled()
                            || (!SwitchManager.getInstance().isWakeupOn()
                            && !WakeupSettings.isExternalSoundTriggerEnabled())) {
                        Logger.error(TAG, "startRecognize no switch on");
                        return;
                    }
                    if (t.wakeupInteractionStub != null) {
                        try {
                            t.wakeupInteractionStub.startRecognition(false);
                        } catch (RemoteException e) {
                            Logger.error(TAG, "startRecognition RemoteException");
                        }
                    }
                });
            });
        }

        @Override
        public void stopRecognize(boolean isForceStop) {
            Optional.ofNullable(ref.get()).ifPresent(t -> {
                waitWakeupFinishInit(t);
                t.handler.post(() -> {
                    Logger.info(TAG, "stopRecognize");
                    if ((!SwitchManager.getInstance().isWakeupOn() && !WakeupSettings
                            .isExternalSoundTriggerEnabled()) || isForceStop) {
                        if (t.wakeupInteractionStub != null) {
                            try {
                                t.wakeupInteractionStub.stopRecognition();
                            } catch (RemoteException e) {
                                Logger.error(TAG, "stopRecognize RemoteException");
                            }
                        }
                    } else {
                        Logger.error(TAG, "still have trigger on can not stop");
                    }
                });
            });
        }

        @Override
        public void setSensitivityParameter(String param) {
            Optional.ofNullable(ref.get()).ifPresent(t ->
                    t.handler.post(() -> {
                        Logger.info(TAG, "setSensitivityParameter");
                        if (t.wakeupInteractionStub != null) {
                            try {
                                t.wakeupInteractionStub.setSensitivityParameter(param);
                            } catch (RemoteException e) {
                                Logger.error(TAG, "setSensitivityParameter RemoteException");
                            }
                        }
                    }));
        }

        @Override
        public int getSupportWakeupWordEval(String region) throws RemoteException {
            if (ref == null) {
                return 1000;
            }
            EnrollService service = ref.get();
            if (service == null) {
                return 1000;
            }
            if (service.wakeupWordEvaluator == null || !service.isSupportWakeupWordEval) {
                return 1000;
            }

            return WakeupUtils.getCustomWakeupEval(
                    service.wakeupWordEvaluator.evaluate(region).getEvalResultID());
        }
    }

    /**
     * Inner class so the commit path can use the service's handler, engine and isCommit flag. The
     * weakly held context is used only for version lookups and file paths. Each callback relays to
     * the static remote listener and logs any RemoteException.
     */
    private class EnrollProgressListenerEx implements EnrollProgressListener {

        private WeakReference<Context> ref;

        EnrollProgressListenerEx(Context context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onReady() {
            Logger.info(TAG, "onReady");
            Optional.ofNullable(enrollListenerStub).ifPresent(listener ->
            {
                try {
                    listener.onReady();
                } catch (RemoteException e) {
                    Logger.error(TAG, "onReady RemoteException");
                }
            });
        }

        @Override
        public void onStart() {
            Logger.info(TAG, "onStart");
            Optional.ofNullable(enrollListenerStub).ifPresent(listener -> {
                try {
                    listener.onStart();
                } catch (RemoteException e) {
                    Logger.error(TAG, "onStart RemoteException");
                }
            });
        }

        @Override
        public void onDone(boolean isSuccess, float score) {
            Logger.info(TAG, "onDone: " + isSuccess);
            Optional.ofNullable(enrollListenerStub).ifPresent(listener -> {
                try {
                    listener.onDone(isSuccess, score);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onDone RemoteException");
                }
            });
        }

        @Override
        public void onPartial(int percentage) {
            Logger.info(TAG, "onPartial: " + percentage);
            Optional.ofNullable(enrollListenerStub).ifPresent(listener -> {
                try {
                    listener.onPartial(percentage);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onPartial RemoteException");
                }
            });
        }

        @Override
        public void onFailed(Context context, int errorCode) {
            Logger.info(TAG, "onFailed :" + errorCode);
            Optional.ofNullable(enrollListenerStub).ifPresent(listener -> {
                try {
                    listener.onFailed(errorCode);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onFailed RemoteException");
                }
            });
        }

        @Override
        public void onEnd() {
            Logger.info(TAG, "onEnd");
            Optional.ofNullable(ref.get()).ifPresent(c -> {
                WakeupSettings.setElvisVersion(HonorEngineWrapper.getInstance().getVersion(c));
            });
            Optional.ofNullable(enrollListenerStub).ifPresent(listener -> {
                try {
                    listener.onEnd();
                } catch (RemoteException e) {
                    Logger.error(TAG, "onEnd RemoteException");
                }
            });
        }

        @Override
        public void onCommitCompleted() {
            Logger.info(TAG, "onCommitCompleted");
            if (enrollCommitLatch != null) {
                enrollCommitLatch.countDown();
            }
            Optional.ofNullable(enrollListenerStub).ifPresent(listener -> {
                try {
                    listener.onCommitCompleted(true);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onCommitCompleted RemoteException");
                }
            });
            Optional.ofNullable(ref.get()).ifPresent(context -> {
                WakeupSettings
                        .setElvisVersion(HonorEngineWrapper.getInstance().getVersion(context));
                handler.post(() -> {
                    startLoadToDsp(WakeupUtils.getDspModelPath(context));
                    if (WakeupUtils.isCustomWakeupMode()) {
                        WakeupUtils.backupCustomWakeupResource(context);
                    }
                    if (enrollEngine != null) {
                        enrollEngine.destroy(context);
                        isCommit = false;
                    } else {
                        Logger.error(TAG, "enrollEngine is null");
                    }
                });
            });
        }

        @Override
        public void onReportEvent(String eventInfo) {
            EnrollInfoParser parser = new EnrollInfoParser(eventInfo);
            MvReport.report(IAssistantConfig.getInstance().getAppContext(), 991697032, "WakeUp",
                    "", parser.getEnrollInfo());
        }
    }

    private void startLoadToDsp(String dspModelPath) {
        // Each failure reports its own code and returns before saveEnrollInfo, so a model that
        // could not be read never records the phrase. The path itself is saved to settings before
        // the existence check.
        Logger.info(TAG, "startLoadToDsp");
        if (TextUtils.isEmpty(dspModelPath)) {
            Logger.error(TAG, "startLoadToDsp path is null !");
            WakeupReportUtil.reportLoadDspFailed(400004, "path is null");
            return;
        }
        WakeupSettings.setModelFilePath(dspModelPath);
        File file = new File(dspModelPath);
        if (!file.exists()) {
            Logger.error(TAG, "startLoadToDsp file does not exist!");
            WakeupReportUtil.reportLoadDspFailed(400005, "file does not exist");
            return;
        }
        // The buffer is sized from the file length cast to int, and the whole file is read in a
        // single call.
        byte[] dspModelData = new byte[(int) file.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // Only a -1 result from read counts as a read failure here.
            if (fileInputStream.read(dspModelData, 0, (int) file.length()) < 0) {
                Logger.error(TAG, "can not read enough bytes!");
                WakeupReportUtil.reportLoadDspFailed(400006, "can not read enough bytes");
                return;
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "FileNotFoundException");
            WakeupReportUtil.reportLoadDspFailed(400006, "FileNotFoundException");
            return;
        } catch (IOException e) {
            Logger.error(TAG, "IOException");
            WakeupReportUtil.reportLoadDspFailed(400006, "IOException");
            return;
        } finally {
            // The finally block closes the stream on every exit, including the early returns in
            // the catch blocks.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    Logger.error(TAG, "IOException");
                }
            }
        }
        saveEnrollInfo();
        try {
            // Without a connected stub, the phrase is still saved but the model is not delivered
            // and recognition is not restarted.
            if (wakeupInteractionStub != null) {
                Logger.warn(TAG, "startRecognition doEnroll");
                wakeupInteractionStub.doEnroll(dspModelData);
                wakeupInteractionStub.startRecognition(true);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "RemoteException");
        }
    }

    private void saveEnrollInfo() {
        // An own-package enrollment writes the main trigger phrase; any other package writes the
        // external phrase and package. Each enrolled flag is set to 1 only when the phrase write
        // reports success.
        if (!isExternalEnroll(enrollPackageName)) {
            if (!WakeupSettings.setTriggerPhrase(enrollKeyPhrase)) {
                Logger.warn(TAG, "setTriggerPhrase failed");
            } else {
                Logger.warn(TAG, "mmtest4");
                WakeupSettings.setSoundTriggerEnrolled(1);
            }
        } else {
            if (!WakeupSettings.setExternalTriggerPhrase(enrollKeyPhrase)) {
                Logger.warn(TAG, "mmtest5");
                Logger.error(TAG, "setExternalTriggerPhrase failed");
            } else {
                Logger.warn(TAG, "mmtest6");
                WakeupSettings.setExternalPackageName(enrollPackageName);
                WakeupSettings.setExternalSoundTriggerEnrolled(1);
            }
        }
    }

    /**
     * Checks the stub without the lock first, then again under the class lock, so there is no wait
     * for a connection that already happened. An unreleased latch is shared by all concurrent
     * waiters, and a new one is made only when none exists or the last was already released.
     */
    private static void waitWakeupFinishInit(EnrollService service) {
        if (service.wakeupInteractionStub != null) {
            return;
        }
        try {
            Logger.info(TAG, "wakeup not finish init, try later");
            CountDownLatch latch;
            synchronized (EnrollService.class) {
                if (service.wakeupInteractionStub != null) {
                    return;
                }
                if (sWakeupSyncObj == null || sWakeupSyncObj.getCount() == 0) {
                    sWakeupSyncObj = new CountDownLatch(1);
                }
                latch = sWakeupSyncObj;
            }
            // A timeout only logs. The caller then posts its task anyway, and that task skips the
            // binder call because the stub is still null.
            if (!latch.await(MAX_WAIT_TIMEOUT, TimeUnit.MILLISECONDS)) {
                Logger.warn(TAG, "Wait timeout");
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, "interrupt await");
        }
    }

    private static class AudioFocusChangeListener
            implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.info(TAG, "onAudioFocusChange:" + focusChange);
        }
    }
}
