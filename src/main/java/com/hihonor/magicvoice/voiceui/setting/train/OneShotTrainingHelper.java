/*
 * Runs a wake-word enrollment session against a remote enrollment service and plays the spoken
 * guide prompt for each step. create builds two binder listeners and the guide player, then binds
 * the service. When the connection arrives, the IEnroll proxy is stored in trainer, and an init
 * requested earlier is replayed then. Remote callbacks arrive on binder threads and become
 * messages on a main-looper Handler, which passes each one to the OneShotTrainingListener.
 * currentStep is shared by initEnrollEngine, onPartial and onStart to decide whether a start is
 * delayed. destroy detaches the listeners, unbinds, drops pending messages and releases the
 * player.
 */
package com.hihonor.magicvoice.voiceui.setting.train;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.media.MediaManagerListener;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.setting.WakeupSettings;
import com.hihonor.magicvoice.wakeup.IEnroll;
import com.hihonor.magicvoice.wakeup.IEnrollProgressListener;
import com.hihonor.magicvoice.wakeup.IVolumeChangeListener;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class OneShotTrainingHelper {
    private static final String TAG = "VaOneShotTrainingActivityHelper";

    /**
     * Posted locally by commitEnroll, not by the remote service. Its value sits between the status
     * codes, so all ten what-values dispatched by the handler stay distinct.
     */
    private static final int LOAD_END = 8;

    /**
     * Message what-codes for the handler switch, one per remote callback. The values must stay
     * unique because the switch dispatches only on what.
     */
    private static final int TRAINER_STATUS_START = 1;
    private static final int TRAINER_STATUS_PARTIAL = 3;
    private static final int TRAINER_STATUS_DONE = 4;
    private static final int TRAINER_STATUS_FAIL = 5;
    private static final int TRAINER_STATUS_LOW_SCORE = 6;
    private static final int TRAINER_STATUS_VOLUME = 2;
    private static final int TRAINER_STATUS_END = 7;
    private static final int TRAINER_STATUS_ON_READY = 9;
    private static final int TRAINER_COMMIT_COMPLETED = 10;

    /**
     * Applied to the start message only when onStart arrives while currentStep is still 0, which
     * is the first utterance.
     */
    private static final long DELAY_TO_START_IN_MILLIS = 300;

    /**
     * Prompt prefixes used by the text-to-speech playStepVoiceGuide1. Step 0 gets the tablet or
     * phone prefix, steps 1 and 2 get AGAIN_SAID, and step 3 gets LAST_WORDS, each followed by the
     * caller's words.
     */
    private static final String SPEAK_TO_PHONE = "请对着手机说，";
    private static final String SPEAK_TO_TABLE = "请对着平板说，";
    private static final String AGAIN_SAID = "请再次说出，";
    private static final String LAST_WORDS = "很棒最后请说，";

    /**
     * Becomes true only when bindService returned true, and is cleared by destroy after unbinding.
     * This keeps unbindService from running for a connection that never bound.
     */
    private boolean isEnrollServiceBind;
    /**
     * Set when initEnrollEngine runs before the service has connected. onServiceConnected then
     * replays the init with the trigger captured at bind time and clears this flag.
     */
    private boolean isInitDelay;
    /**
     * Reset to 0 by initEnrollEngine, written by onPartial on a binder thread and read by onStart
     * to choose between a delayed and an immediate start.
     */
    private int currentStep;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Every wrapper checks it
     * and does nothing while it is null.
     */
    private IEnroll trainer;
    private ServiceConnection serviceConnection;
    private OneShotEnrollProgressListener enrollProgressListener;
    private OneShotVolumeChangeListener volumeChangeListener;
    private GuideMediaManager guideMediaManager;
    private OneShotTrainingListener trainingListener;

    /**
     * Bound to the main looper, so listener callbacks dispatched here run on the UI thread
     * whichever binder thread delivered the event. Payloads travel in obj (step index, score,
     * error code, volume) or in arg1 (commit result).
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TRAINER_STATUS_START:
                    trainingListener.onTrainingStatusStart();
                    break;
                case TRAINER_STATUS_PARTIAL:
                    trainingListener.onTrainingStatusPartial(msg);
                    break;
                case TRAINER_STATUS_LOW_SCORE:
                    // onDone autoboxes the score into a Float. A message whose obj is anything
                    // else is dropped without a callback.
                    if (msg.obj instanceof Float) {
                        float score = (Float) msg.obj;
                        trainingListener.onTrainingStatusLowScore(score);
                    }
                    break;
                case TRAINER_STATUS_VOLUME:
                    trainingListener.onProcessVolumeChanged(msg);
                    break;
                case TRAINER_STATUS_END:
                    trainingListener.onTrainingStatusEnd();
                    break;
                case TRAINER_STATUS_DONE:
                    trainingListener.onTrainingStatusDone();
                    break;
                case TRAINER_STATUS_FAIL:
                    trainingListener.onTrainingStatusFail(msg);
                    break;
                case TRAINER_STATUS_ON_READY:
                    // Ready is reported as engine initialised (true) and then as ready. It pairs
                    // with the onEngineInit(false) that initEnrollEngine sends when the init
                    // starts.
                    trainingListener.onEngineInit(true);
                    trainingListener.onTrainingStatusReady();
                    break;
                case LOAD_END:
                    trainingListener.onLoadEnd();
                    break;
                case TRAINER_COMMIT_COMPLETED:
                    // onCommitCompleted encodes the result as 1 for success and 0 for failure.
                    boolean isSuccess = msg.arg1 == 1;
                    trainingListener.onCommitCompleted(isSuccess);
                    break;
                default:
                    MvLog.error(TAG, "enter default");
                    break;
            }
        }
    };

    /**
     * The listener must not be null, because the handler dereferences it for every message.
     */
    public OneShotTrainingHelper(OneShotTrainingListener trainingListener) {
        this.trainingListener = trainingListener;
    }

    /**
     * 创建Helper
     */
    public void create(int soundChannel, String voiceTrigger, Context context,
            MediaManagerListener mediaPlayerCallback) {
        // The listeners hold the handler and this helper only weakly. Once either has been
        // collected, their callbacks drop the event.
        enrollProgressListener = new OneShotEnrollProgressListener(handler, this);
        volumeChangeListener = new OneShotVolumeChangeListener(handler);
        initGuideMediaManager(soundChannel, mediaPlayerCallback);
        // Binding is asynchronous, so trainer stays null right after create. Wrapper calls made in
        // that window do nothing, except initEnrollEngine, which is deferred through isInitDelay.
        bindEnrollService(context, voiceTrigger);
    }

    /**
     * 初始化引导语播放器
     */
    private void initGuideMediaManager(int soundChannel, MediaManagerListener mediaPlayerCallback) {
        MvLog.info(TAG, "initGuideMediaManager type = " + soundChannel);
        guideMediaManager = GuideMediaManager.create(true, SoundConstant.STREAM_TTS);
        guideMediaManager.setMediaManagerListener(mediaPlayerCallback);
    }

    /**
     * 绑定训练服务
     */
    private void bindEnrollService(Context context, String voiceTrigger) {
        MvLog.info(TAG, "bindEnrollService");
        // Binds only while no proxy is held.
        if (trainer == null) {
            Intent intent = new Intent("com.dorbebex.wakeup.services.ENROLL_SERVICE");
            intent.setPackage("com.hihonor.magicvoice");
            // The connection keeps voiceTrigger so that a deferred init can use it once the
            // service connects.
            serviceConnection = new MyServiceConnection(voiceTrigger, new WeakReference<>(this));
            // bindService returns false if the service cannot be bound. The flag then stays false
            // and destroy skips unbindService.
            isEnrollServiceBind = context.bindService(intent,
                    serviceConnection, Context.BIND_AUTO_CREATE);
            MvLog.info(TAG, "bindEnrollService=" + isEnrollServiceBind);
        }
    }

    /**
     * Steps run in this order: detach the remote listeners so no new callbacks are produced,
     * unbind, remove queued messages so the listener is not called after teardown, then release
     * the player. destroyEnrollEngine is not called here, and trainer is not cleared.
     */
    public void destroy(Context context) {
        if (trainer != null) {
            try {
                // These are binder calls and throw RemoteException if the service has died. The
                // exception is logged and teardown continues.
                trainer.setProgressListener(null);
                trainer.setVolumeChangeListener(null);
            } catch (RemoteException e) {
                MvLog.error(TAG, "RemoteException");
            }
        }
        if (isEnrollServiceBind) {
            if (serviceConnection != null) {
                MvLog.info(TAG, "safely unbindService");
                context.unbindService(serviceConnection);
                isEnrollServiceBind = false;
            }
        }
        if (enrollProgressListener != null) {
            enrollProgressListener = null;
        }
        if (volumeChangeListener != null) {
            volumeChangeListener = null;
        }
        // A null token removes every pending message and callback, including a delayed start
        // message.
        handler.removeCallbacksAndMessages(null);
        destroyMediaManager();
    }

    /**
     * 销毁语音播放器
     */
    private void destroyMediaManager() {
        if (guideMediaManager != null) {
            // The player is stopped before it is released, then set to null. Later play or stop
            // calls then see null and return early.
            guideMediaManager.stop();
            guideMediaManager.release();
            guideMediaManager = null;
        }
    }

    /**
     * 停止引导语播放
     */
    public void stopVoiceGuide() {
        if (guideMediaManager != null) {
            guideMediaManager.stop();
        }
    }

    /**
     * 播放指定步骤语音
     */
    public void playStepVoiceGuide(int step, List<Integer> playList) {
        // Maps steps -1 to 2 to asset files. Step -1 plays the intro, and step 0 chooses the
        // tablet or phone file. Steps 1 and 2 also append 0 to playList, so steps 0, 1 and 2
        // together add two entries. Any other step only logs. playList must be a mutable, non-null
        // list for steps 1 and 2.
        MvLog.info(TAG, "playStepVoiceGuide=" + step);
        if (guideMediaManager == null) {
            MvLog.error(TAG, "playStepVoiceGuide media player is null");
            return;
        }
        switch (step) {
            case -1:
                guideMediaManager.start("03.mp3");
                break;
            case 0:
                if (IaUtils.isTablet()) {
                    guideMediaManager.start("04_2.mp3");
                } else {
                    guideMediaManager.start("04_1.mp3");
                }
                break;
            case 1:
                guideMediaManager.start("05.mp3");
                playList.add(0);
                break;
            case 2:
                guideMediaManager.start("06.mp3");
                playList.add(0);
                break;
            default:
                MvLog.info(TAG, "invalid step");
                break;
        }
    }

    /**
     * Four-step variant of the asset prompts. Phones hear s01 at step 0, while tablets keep 04_2.
     * Steps 1 to 3 play s02 to s04, and each appends 0 to playList.
     */
    public void playStepVoiceGuide1(int step, List<Integer> playList) {
        MvLog.info(TAG, "playStepVoiceGuide=" + step);
        if (guideMediaManager == null) {
            MvLog.error(TAG, "playStepVoiceGuide media player is null");
            return;
        }
        switch (step) {
            case -1:
                guideMediaManager.start("03.mp3");
                break;
            case 0:
                if (IaUtils.isTablet()) {
                    guideMediaManager.start("04_2.mp3");
                } else {
                    guideMediaManager.start("s01.mp3");
                }
                break;
            case 1:
                guideMediaManager.start("s02.mp3");
                playList.add(0);
                break;
            case 2:
                guideMediaManager.start("s03.mp3");
                playList.add(0);
                break;
            case 3:
                guideMediaManager.start("s04.mp3");
                playList.add(0);
                break;
            default:
                MvLog.info(TAG, "invalid step");
                break;
        }
    }

    /**
     * 播放指定步骤语音
     */
    public void playStepVoiceGuide1(int step, List<Integer> playList, String[] mSpeakText,
            boolean mIsCustom) {
        // The bounds check only protects the log line; for example, step -1 logs an empty word.
        // Cases 0 to 3 index mSpeakText directly, so the array needs at least step+1 entries.
        String stepWords = step >= 0 && step < mSpeakText.length ? mSpeakText[step] : "";
        MvLog.info(TAG, "playStepVoiceGuide=" + step + "isCustom" + mIsCustom + "words" + stepWords);
        if (guideMediaManager == null) {
            MvLog.error(TAG, "playStepVoiceGuide media player is null");
            return;
        }
        // These extras go with every text-to-speech request below. Step -1 still plays the asset
        // file instead of speaking.
        Intent intent = new Intent();
        intent.putExtra("support_back_speak", true);
        intent.putExtra("custom_speak", 0);
        switch (step) {
            case -1:
                guideMediaManager.start("03.mp3");
                break;
            case 0:
                if (IaUtils.isTablet()) {
                    // Example: at step 0 with mSpeakText[0] equal to W, a tablet speaks
                    // SPEAK_TO_TABLE followed by W and adds nothing to playList.
                    PlatformAppMgr.SDK.textToSpeak(SPEAK_TO_TABLE + mSpeakText[step], intent);
                } else {
                    PlatformAppMgr.SDK.textToSpeak(SPEAK_TO_PHONE + mSpeakText[step], intent);
                }
                break;
            case 1:
                PlatformAppMgr.SDK.textToSpeak(AGAIN_SAID + mSpeakText[step], intent);
                playList.add(0);
                break;
            case 2:
                PlatformAppMgr.SDK.textToSpeak(AGAIN_SAID + mSpeakText[step], intent);
                playList.add(0);
                break;
            case 3:
                PlatformAppMgr.SDK.textToSpeak(LAST_WORDS + mSpeakText[step], intent);
                playList.add(0);
                break;
            default:
                MvLog.info(TAG, "invalid step");
                break;
        }
    }

    /**
     * 初始化训练引擎
     */
    public void initEnrollEngine(String originTrigger) {
        // Resetting to 0 makes the first onStart after this init use the delayed start and enable
        // the mic.
        currentStep = 0;
        if (trainer != null) {
            try {
                // The listeners are registered before the remote init call, so callbacks that the
                // init triggers, such as onReady, have a receiver.
                trainer.setProgressListener(enrollProgressListener);
                trainer.setVolumeChangeListener(volumeChangeListener);
                // This call runs directly on the caller's thread, not through the handler. It
                // marks the init as in progress, and TRAINER_STATUS_ON_READY later reports true.
                trainingListener.onEngineInit(false);
                String word = originTrigger;
                if (VaUtils.isSupportHonor() && "你好悠悠".equals(originTrigger)) {
                    word = "你好悠悠";
                }
                // The trigger word is sent together with the fixed "CN" code and the application's
                // package name.
                trainer.initEnrollEngine(word, "CN",
                        IAssistantConfig.getInstance().getAppContext().getPackageName());
            } catch (RemoteException e) {
                MvLog.error(TAG, "initEnrollEngine RemoteException");
            }
        } else {
            // With no proxy yet, the request is only remembered. The replay in onServiceConnected
            // uses the trigger given to create, not originTrigger.
            isInitDelay = true;
        }
    }

    /**
     * 销毁训练引擎
     */
    public void destroyEnrollEngine() {
        // Does nothing while trainer is null. A RemoteException is only logged.
        try {
            if (trainer != null) {
                trainer.destroyEnrollEngine();
            }
        } catch (RemoteException e) {
            MvLog.error(TAG, "destroyEnrollEngine RemoteException");
        }
    }

    /**
     * 恢复检测
     */
    public void resumeEngine() {
        // onServiceConnected also calls this right after it obtains the proxy.
        if (trainer != null) {
            try {
                trainer.resumeEngine();
            } catch (RemoteException e) {
                MvLog.error(TAG, "resumeEngine RemoteException");
            }
        }
    }

    /**
     * 暂停检测
     */
    public void pauseEngine() {
        if (trainer != null) {
            try {
                trainer.pauseEngine();
            } catch (RemoteException e) {
                MvLog.error(TAG, "pauseEngine RemoteException");
            }
        }
    }

    /**
     * 开始检测
     */
    public void startRecognize() {
        if (trainer != null) {
            try {
                trainer.startRecognize();
            } catch (RemoteException e) {
                MvLog.error(TAG, "startRecognize RemoteException");
            }
        }
    }

    /**
     * 停止检测
     */
    private void stopRecognize(boolean flag) {
        // The flag is forwarded unchanged to the service.
        if (trainer != null) {
            try {
                trainer.stopRecognize(flag);
            } catch (RemoteException e) {
                MvLog.error(TAG, "stopRecognize RemoteException");
            }
        }
    }

    /**
     * 开始训练
     */
    public void startEnroll() {
        if (trainer != null) {
            try {
                trainer.startEnroll();
            } catch (RemoteException e) {
                MvLog.error(TAG, "initMicView RemoteException");
            }
        }
    }

    /**
     * 提交训练
     */
    public void commitEnroll() {
        // Nothing happens without a proxy. With one, the local flags are updated and LOAD_END is
        // posted even if the remote commit throws. The real commit result arrives later through
        // onCommitCompleted.
        if (trainer != null) {
            try {
                trainer.commitEnroll();
            } catch (RemoteException e) {
                MvLog.error(TAG, "commitEnroll RemoteException");
            }
            // Records in shared app storage that re-enrolment finished and is no longer needed,
            // and clears the user click tip setting.
            PlatformAppMgr.Storage.APP_SHARE.set("oneshot_reenroll_ok", 1);
            PlatformAppMgr.Storage.APP_SHARE.set("key_vpr_need_reenroll", false);
            WakeupSettings.setUserClickTips(false);
            handler.sendEmptyMessage(LOAD_END);
        }
    }

    /**
     * 校验唤醒词
     */
    public int checkPhrase(String word) {
        // Returns the service's result, or -1 when there is no proxy or the remote call fails.
        if (this.trainer != null) {
            try {
                return this.trainer.checkPhrase(word);
            } catch (RemoteException e) {
                MvLog.error(TAG, "checkPhrase RemoteException");
            }
        }
        return -1;
    }

    public int getSupportWakeupWordEval(String words) {
        // Falls back to 1000 when there is no proxy or the remote call fails.
        if (this.trainer != null) {
            try {
                return this.trainer.getSupportWakeupWordEval(words);
            } catch (RemoteException e) {
                MvLog.error(TAG, "getSupportWakeupWordEval RemoteException");
            }
        }
        return 1000;
    }

    /**
     * Runs on binder threads and turns each enrollment event into a handler message instead of
     * calling the UI directly. If the handler has been collected, events are dropped.
     */
    private static class OneShotEnrollProgressListener extends IEnrollProgressListener.Stub {
        private WeakReference<OneShotTrainingHelper> helper;
        private WeakReference<Handler> mHandler;

        private OneShotEnrollProgressListener(Handler handler, OneShotTrainingHelper helper) {
            mHandler = new WeakReference<>(handler);
            this.helper = new WeakReference<>(helper);
        }

        @Override
        public void onReady() throws RemoteException {
            MvLog.info(TAG, "onReady");
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.sendEmptyMessage(TRAINER_STATUS_ON_READY);
            }
        }

        @Override
        public void onStart() throws RemoteException {
            MvLog.info(TAG, "onStart");
            Handler handler = mHandler.get();
            OneShotTrainingHelper tempHelper = helper.get();
            if (handler != null) {
                // On the first step, the start message is delayed by DELAY_TO_START_IN_MILLIS.
                // onMicClickable is called at once on the binder thread, not through the handler.
                // If the helper has been collected, the start is sent immediately.
                if (tempHelper != null && tempHelper.currentStep == 0) {
                    handler.sendEmptyMessageDelayed(TRAINER_STATUS_START, DELAY_TO_START_IN_MILLIS);
                    tempHelper.trainingListener.onMicClickable();
                } else {
                    handler.sendEmptyMessage(TRAINER_STATUS_START);
                }
            }
        }

        @Override
        public void onDone(boolean succeeded, float quality) throws RemoteException {
            MvLog.info(TAG, "onDone, succeeded: " + succeeded + ", score: " + quality);
            // The success flag is stored before the handler check, so it is persisted even when no
            // handler remains.
            if (succeeded) {
                PlatformAppMgr.Storage.APP_SHARE.set("oneshot_voice_enrolled", true);
            }
            Handler handler = mHandler.get();
            if (handler != null) {
                if (succeeded) {
                    handler.sendEmptyMessage(TRAINER_STATUS_DONE);
                } else {
                    // quality is autoboxed to a Float here, which is the type handleMessage checks
                    // for.
                    handler.obtainMessage(TRAINER_STATUS_LOW_SCORE, quality).sendToTarget();
                }
            }
        }

        @Override
        public void onPartial(int index) throws RemoteException {
            MvLog.info(TAG, "onPartial:step = " + index);
            Handler handler = mHandler.get();
            OneShotTrainingHelper tempHelper = helper.get();

            if (tempHelper != null) {
                // The step is stored before posting. Example: after onPartial(1), the next onStart
                // sees a nonzero step and sends the start without delay.
                tempHelper.currentStep = index;
            }
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = TRAINER_STATUS_PARTIAL;
                // The index is autoboxed to an Integer in obj.
                msg.obj = index;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onFailed(int errorCode) throws RemoteException {
            MvLog.info(TAG, "onFailed:" + errorCode);
            Handler handler = mHandler.get();
            if (handler != null) {
                // The error code is autoboxed into obj for onTrainingStatusFail.
                handler.obtainMessage(TRAINER_STATUS_FAIL, errorCode).sendToTarget();
            }
        }

        @Override
        public void onEnd() throws RemoteException {
            MvLog.info(TAG, "onEnd");
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.obtainMessage(TRAINER_STATUS_END).sendToTarget();
            }
        }

        @Override
        public void onCommitCompleted(boolean result) throws RemoteException {
            MvLog.info(TAG, "onCommitCompleted: " + result);
            if (!result) {
                MvLog.error(TAG, "onCommitCompleted failed");
            }

            Handler handler = mHandler.get();
            if (handler != null) {
                Message message = handler.obtainMessage(TRAINER_COMMIT_COMPLETED);
                message.arg1 = result ? 1 : 0;
                message.sendToTarget();
            }
        }
    }

    /**
     * Forwards each volume index, autoboxed into obj, as a TRAINER_STATUS_VOLUME message. It holds
     * the handler only weakly.
     */
    private static class OneShotVolumeChangeListener extends IVolumeChangeListener.Stub {
        private WeakReference<Handler> mHandler;

        private OneShotVolumeChangeListener(Handler handler) {
            mHandler = new WeakReference<>(handler);
        }

        @Override
        public void onVolume(int index) throws RemoteException {
            Handler handler = mHandler.get();
            if (handler != null) {
                Message message = handler.obtainMessage(TRAINER_STATUS_VOLUME, index);
                message.sendToTarget();
            }
        }
    }

    /**
     * Holds the helper only weakly and keeps the trigger for a deferred init.
     */
    private static class MyServiceConnection implements ServiceConnection {
        private String voiceTrigger;
        private WeakReference<OneShotTrainingHelper> ref;

        MyServiceConnection(String voiceTrigger, WeakReference<OneShotTrainingHelper> ref) {
            this.voiceTrigger = voiceTrigger;
            this.ref = ref;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            OneShotTrainingHelper helper = ref.get();
            if (helper != null) {
                MvLog.info(TAG, "onServiceConnected mEnrollEngineConnection");
                // asInterface wraps the binder as an IEnroll. The null check guards the steps that
                // follow.
                helper.trainer = IEnroll.Stub.asInterface(service);
                if (helper.trainer != null) {
                    // Called with false before the engine is resumed and before any deferred init
                    // runs.
                    WakeupUtils.activateSoundTrigger(false);
                    helper.resumeEngine();
                    if (helper.isInitDelay) {
                        // Uses the trigger captured when create bound the service.
                        helper.initEnrollEngine(voiceTrigger);
                        helper.isInitDelay = false;
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MvLog.info(TAG, "onServiceDisconnected");
            OneShotTrainingHelper helper = ref.get();
            if (helper != null) {
                // Any RemoteException from the remote destroy is logged. trainer is then cleared,
                // so the wrappers do nothing until a new connection. isEnrollServiceBind stays
                // true, so destroy still unbinds.
                helper.destroyEnrollEngine();
                helper.trainer = null;
            }
        }
    }
}
