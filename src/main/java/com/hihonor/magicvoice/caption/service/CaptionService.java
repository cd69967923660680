/*
 * Runs live captioning as a foreground service. onStartCommand builds a media projection from the
 * start intent and starts a CaptionLogic pipeline with parameters read from caption settings. The
 * pipeline callback turns recognised text, translations and events into Bundles for the single
 * ICaptionServiceCallback registered through the binder. Pipeline errors go to processError, which
 * maps codes to UI events or schedules re-initialisation on a Handler using two retry counters.
 * Screen, cast-mode and network receivers, and msgIds from the bound client, cancel pending
 * retries and then destroy or re-init the pipeline; onDestroy sets autoRetryCount to -1, after
 * which isSupportRetryCondition refuses retries.
 */
package com.hihonor.magicvoice.caption.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.caption.ICaptionService;
import com.hihonor.magicvoice.caption.ICaptionServiceCallback;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.logic.CaptionLogic;
import com.hihonor.magicvoice.caption.logic.CaptionLogic.CaptionStatus;
import com.hihonor.magicvoice.caption.logic.CaptionLogic.InitMode;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioSource;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.report.DurationUtils;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.ui.window.CaptionPresenterImpl;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.CaptionStateUtil;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.caption.utils.MediaProjectionUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CaptionStatusObserver is given this instance in onCreate and cleared again in onDestroy.
 */
public class CaptionService extends Service {
    private static final String TAG = "CaptionService";
    /**
     * param to save event content
     */
    public static final String PARAMS_EVENT_CONTENT = "eventContent";
    /**
     * UI 界面内容param
     */
    public static final String PARAMS_IS_RIGHT = "right";
    /**
     * param to save result
     */
    public static final String PARAMS_DST_RESULT = "dst";
    /**
     * param to save result language
     */
    public static final String PARAMS_DST_RESULT_LANG = "dstLang";

    /**
     * 事件的默认内容
     */
    public static final String EVENT_CONTENT_UNKNOWN = "unknown";
    /**
     * param to save result
     */
    public static final String PARAMS_IS_PARTIAL = "isPartial";
    /**
     * param to save result
     */
    public static final String PARAMS_RESULT = "result";
    /**
     * param to save src
     */
    public static final String PARAMS_SRC = "src";
    /**
     * param to mode
     */
    public static final String PARAMS_MODE = "mode";

    /**
     * Int extra of the start intent; the value 0 marks a multi-model start request, any other
     * value (including the default -1) is a normal start.
     */
    private static final String CAPTION_MUTI_MODEL = "CAPTION_MODEL";

    /**
     * For autoRetryCount, -1 marks a destroyed service: onCreate moves it to 0, onDestroy sets it
     * back, and isSupportRetryCondition refuses retries while it is -1.
     */
    private static final int DEFAULT_RETRY_COUNT = -1;

    /**
     * Counts scheduled retries for pipeline errors 1 and 2; reset to 0 by cancelAutoRetryInit or
     * once it passes MAX_AUTO_RETRY_COUNT.
     */
    private AtomicInteger autoRetryCount = new AtomicInteger(DEFAULT_RETRY_COUNT);

    /**
     * Counts retries for error 4; onCreate does not reset it, so it stays -1 until
     * cancelErrorRetry or startErrorRetry changes it.
     */
    private AtomicInteger errorRetryCount = new AtomicInteger(DEFAULT_RETRY_COUNT);

    private static final int MSG_HANDLE_AUTO_RETRY_INIT = 1;

    private static final int MSG_HANDLE_ERROR_RETRY_INIT = 2;

    /**
     * With RETRY_DELAY_TIME of 5000 ms, up to three auto retries are queued per round, the last at
     * least 15 s after the first failure.
     */
    private static final int MAX_AUTO_RETRY_COUNT = 3;

    private static final int MAX_AUTO_ERROR_RETRY_COUNT = 1;

    private static final long RETRY_DELAY_TIME = 5000;

    /**
     * Error-4 retries use this 200 ms delay instead of the 5 s auto-retry delay.
     */
    private static final long ERROR_RETRY_DELAY_TIME = 200;

    private MediaProjectionManager mediaProjectionManager;

    /**
     * Handed to MediaProjectionUtil for audio capture and stopped in onDestroy.
     */
    private MediaProjection mediaProjection;

    /**
     * Application context, used for the setting reads in the callbacks and receivers.
     */
    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    private ScreenListener screenListener;

    private CastModeListener castModeListener;

    /**
     * Only client callback; null until registerCallback, and every send method returns without
     * sending while it is null.
     */
    private ICaptionServiceCallback captionServiceCallback;

    private CaptionLogic captionLogic;

    private static final String HW_MUTI_DISPLAY = "com.hihonor.hwmultidisplay.action"
            + ".WINDOW_CAST_MODE";

    /**
     * Passed as the broadcast permission when registering CastModeListener, so only senders
     * holding it can deliver the cast-mode broadcast.
     */
    private static final String MUTI_WINDOW_MODE_BROADCAST_PERMISSION = "com.hihonor.hwmultidisplay"
            + ".permission.WINDOW_CAST_MODE";

    /**
     * Boolean extra of the cast-mode broadcast; true means multi-window mode was entered.
     */
    private static final String ENTER_MUTI_WINDOW_MODE = "mode";

    /**
     * Created once in onCreate and passed to every captionLogic.init call, so each rebuilt
     * pipeline reports to the same handlers.
     */
    private CaptionLogic.Callback captionLogicCallback;

    private ConnectivityManager connectivityManager;

    /**
     * Set only after registerDefaultNetworkCallback succeeded, so removeNetworkStatusListener
     * unregisters only a callback that was actually registered.
     */
    private boolean isRegisterNet = false;

    /**
     * Extra carrying the screen-capture consent data; used for the projection and as capture
     * intent data for the pipeline.
     */
    private static final String EXTRA_RESULT_DATA = "resultData";

    /**
     * A Handler built without a Looper binds to the thread constructing the service, the main
     * thread, so retries run there. what 1, queued by autoRetryInit, runs handleReInit, which
     * checks the retry conditions again; what 2, queued by startErrorRetry, runs mustReInit
     * without any check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MvLog.info(TAG, "what" + msg.what);
            if (msg.what == MSG_HANDLE_AUTO_RETRY_INIT) {
                MvLog.info(TAG, "auto handle init");
                handleReInit();
            }
            if (msg.what == MSG_HANDLE_ERROR_RETRY_INIT) {
                MvLog.info(TAG, "auto handle error reinit");
                mustReInit();
            } else {
                MvLog.warn(TAG, "error msg");
            }
        }
    };

    /**
     * Follows the default network; registered in onCreate and unregistered in onDestroy.
     */
    private ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            MvLog.info(TAG, "onAvailable, status " + captionLogic.getCaptionStatus());
            // Mic source (audio_source_idx 1) in bilingual dialogue that is still READY needs no
            // rebuild; the early return also skips the netResume event.
            if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1
                    && captionLogic.getCaptionStatus() == CaptionStatus.READY
                    && CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                MvLog.info(TAG, "mic mode init, no need reinit");
                return;
            }
            // Only a finished or running pipeline is rebuilt on reconnect; the UI still gets event
            // 8 "netResume" in every other status.
            if (captionLogic.getCaptionStatus() == CaptionStatus.END
                || captionLogic.getCaptionStatus() == CaptionStatus.WORKING) {
                MvLog.info(TAG, "onAvailable, reinit");
                mustReInit();
            }
            notifyEvent(8, "netResume");
        }

        @Override
        public void onLost(Network network) {
            MvLog.info(TAG, "onLost");
            // Losing the network in mic mode while READY re-inits a non-bilingual mic pipeline
            // instead of telling the UI; any other state reports event 8 "netLost".
            if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1
                    && captionLogic.getCaptionStatus() == CaptionStatus.READY) {
                if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                    MvLog.info(TAG, "mic mode init, no need reinit");
                } else {
                    captionLogic.init(createCaptionParams(), InitMode.ALL,
                        captionLogicCallback);
                }
            } else {
                notifyEvent(8, "netLost");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MvLog.info(TAG, "onCreate");
        CaptionStatusObserver.getInstance().setCaptionService(this);
        // Moves the counter off -1 so isSupportRetryCondition allows retries for this instance.
        autoRetryCount.set(0);
        captionLogic = new CaptionLogic();
        captionLogicCallback = createCaptionLogicCallback();

        registerScreenListener();
        registerMutiWindowModeListener();

        connectivityManager = createConnectivityManager();

        addNetworkStatusListener();

        startForeground();
        // Adds this app's CaptionAccessibilityService to the enabled accessibility services
        // setting each time the service is created.
        openAccessibility(this);
    }

    private void startForeground() {
        MvLog.info(TAG, "startForeground");
        // The empty channel id is used below Android O, where notification channels do not exist;
        // from O on, channel "1" is created first.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel("1", "ForegroundService");
        }
        Notification notification =
            new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_caption_float_ball)
                .setContentText("AI字幕正在录音")
                .setContentTitle("录音")
                .setPriority(NotificationCompat.PRIORITY_MIN).build();
        // androidx.core 1.6 has no setForegroundServiceBehavior: set it on the platform builder.
        notification = Notification.Builder.recoverBuilder(this, notification)
            .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE).build();
        // Notification id 1; startForeground rejects an id of 0.
        startForeground(1, notification);
    }

    private String createNotificationChannel(String channelId, String channelName) {
        MvLog.info(TAG, "createNotificationChannel");
        // Minimum importance with private lock-screen visibility keeps the recording notice quiet
        // and hides its content on a secure lock screen.
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_MIN);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) this.getSystemService(Context
                .NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MvLog.info(TAG, "onStartCommand");
        // When HiCar caused the exit, the service stops itself before any projection or pipeline
        // is set up.
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            MvLog.info(TAG, "startAiCaptionService, hiCar is running");
            stopSelf();
            return START_STICKY;
        }
        if (intent != null) {
            // For a type-0 request, an already running caption is left alone; otherwise the mode
            // is unsupported and the service stops.
            int type = intent.getIntExtra(CAPTION_MUTI_MODEL, -1);
            if (type == 0) {
                if (CaptionStatusObserver.getInstance().isRunning()) {
                    MvLog.info(TAG, "caption already start, return");
                    return START_NOT_STICKY;
                } else {
                    MvLog.warn(TAG, "muti model start not support now");
                    stopSelf();
                    return START_STICKY;
                }
            }
        }

        // VoiceKit and the projection are set up on every normal start, even when captions already
        // run; the pipeline below is only started once.
        initVoiceKit();
        createMediaProjection(intent);

        // The isRunning check keeps repeated starts from creating a second pipeline or presenter;
        // notifyEnter marks the session running before the pipeline is initialised.
        if (!CaptionStatusObserver.getInstance().isRunning()) {
            CaptionStatusObserver.getInstance().notifyEnter();
            CaptionUtil.updateTileState(this);
            VoiceSession.setAiCaptionMode(true);

            captionLogic.setCaptureIntentData
                ((Intent) SecureIntentUtil.getSecureIntentParcelable(intent, EXTRA_RESULT_DATA));
            // Mic source with bilingual dialogue on leaves the pipeline uninitialised here;
            // recordBallOnClick, reached through msgId 25, is the path that inits with DIALOG_ALL.
            if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1) {
                boolean checkbox =
                    CaptionKeyUtils.getBoolean(this, "dialogue_bilingualism", false);
                if (checkbox) {
                    MvLog.warn(TAG, "bilingual dialogue, not init");
                } else {
                    captionLogic.init(createCaptionParams(), InitMode.ALL,
                    captionLogicCallback);
                }
            } else {
                captionLogic.init(createCaptionParams(), InitMode.ALL,
                captionLogicCallback);
            }
            // The presenter is created for the new session and no reference to it is kept here.
            new CaptionPresenterImpl();
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void createMediaProjection(Intent intent) {
        // The type check guards the cast; the manager is then fetched again for the assignment.
        Object tempService =
            IAssistantConfig.getInstance()
            .getAppContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (tempService instanceof MediaProjectionManager) {
            mediaProjectionManager =
                (MediaProjectionManager) IAssistantConfig.getInstance()
                .getAppContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        if (mediaProjectionManager == null) {
            MvLog.warn(TAG, "MediaProjectionManager is null, caption will not be able to record " +
                "audio");
            return;
        }
        // Uses RESULT_OK with the consent Intent; the result is passed to MediaProjectionUtil even
        // when it is null.
        mediaProjection =
                mediaProjectionManager.getMediaProjection(Activity.RESULT_OK,
                (Intent) intent.getParcelableExtra(EXTRA_RESULT_DATA));
        if (mediaProjection == null) {
            MvLog.warn(TAG, "media projection is null, caption will not be able to record audio");
        }
        MediaProjectionUtil.setMediaProjection(mediaProjection);
    }

    private CaptionParams createCaptionParams() {
        CaptionAudioSource captionAudioSource = CaptionSettingUtil.getCaptionAudioSource();
        MvLog.info(TAG, "selectedAudioSource: " + captionAudioSource);
        // Mic source: dialogue language, translate switch forced to 0, and bilingual flag 1 when
        // dialogue_bilingualism is on, e.g. (dialogueLang, MIC, 0, 1). Other sources: selected
        // language, the stored transltate_to_chinese value, and bilingual flag 0.
        if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1) {
            int usedBilingualDialogue =
                 CaptionKeyUtils.getBoolean(this, "dialogue_bilingualism", false)
                 ? 1 : 0;
            String screenSrc = CaptionSettingUtil.getDialogueSelectedLanguage();
            return new CaptionParams(screenSrc, captionAudioSource,
            0, usedBilingualDialogue);
        } else {
            String selectSrc = CaptionSettingUtil.getSelectedLanguage();
            int translateSwitchOff =
                CaptionKeyUtils.getInt(IAssistantConfig.getInstance().getAppContext(),
                "transltate_to_chinese", 0);
            return new CaptionParams(selectSrc, captionAudioSource,
            translateSwitchOff, 0);
        }
    }

    private ConnectivityManager createConnectivityManager() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Returns null when the service is not a ConnectivityManager; every user checks for null.
        return context.getSystemService(Context.CONNECTIVITY_SERVICE)
                instanceof
                ConnectivityManager ? (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE) : null;
    }

    /**
     * True only when the translate switch is nonzero and the selected language is not "zh-CN":
     * switch 1 with "en-US" gives true, switch 1 with "zh-CN" gives false.
     */
    private boolean isUsingTranslateAbility() {
        int translateSwitchOff =
            CaptionKeyUtils.getInt(IAssistantConfig.getInstance().getAppContext(),
            "transltate_to_chinese", 0);
        if (translateSwitchOff != 0
                && !TextUtils.equals(CaptionSettingUtil.getSelectedLanguage(), "zh-CN")) {
            return true;
        } else {
            return false;
        }
    }

    private CaptionLogic.Callback createCaptionLogicCallback() {
        return new CaptionLogic.Callback() {
            @Override
            public void onCaptionContent(String text, String src, boolean isPartial, int mode) {
                // Results arriving while READY are dropped; a delivered result shows the pipeline
                // works, so both retry counters are reset and their pending messages removed.
                if (captionLogic.getCaptionStatus() == CaptionStatus.READY) {
                    MvLog.warn(TAG, "current is idle abandon result");
                    return;
                }
                cancelAutoRetryInit();
                cancelErrorRetry();
                sendTextToUi(text, src, isPartial, mode);
            }

            @Override
            public void onCaptionTranslateContent(String text, String textLanguage, String src,
                    boolean right) {
                if (captionLogic.getCaptionStatus() == CaptionStatus.READY) {
                    MvLog.warn(TAG, "current is idle abandon result");
                    return;
                }
                cancelAutoRetryInit();
                cancelErrorRetry();
                sendTranslateTextToUi(text, textLanguage, src, right);
            }

            @Override
            public void onEvent(int type) {
                // Zero data (4) carries its tag; capture started (3), stopped (7) and ability ready (9)
                // go to the UI by their code.
                if (type == 4) {
                    notifyEvent(type, "zeroData");
                } else if (type == 3 || type == 7 || type == 9) {
                    notifyEvent(type, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Code 7 is reported as recovered, event 5 "retrySuccess", with the pipeline kept;
                // every other code destroys the pipeline before processError decides on a retry.
                if (errorCode == 7) {
                    notifyEvent(5, "retrySuccess");
                } else {
                    MvLog.debug(TAG, "onError:" + errorCode + ", " + message);
                    captionLogic.destory();
                    processError(errorCode, message);
                }
            }
        };
    }

    /**
     * Every reported outcome is UI event 5 with a tag: 8 ServiceUnstable, 3
     * bilingualServiceUnstable, 5 noTargetLang, 6 noNet; 4 retries then falls back; 1 and 2
     * auto-retry unless bilingual dialogue is on. Other codes report nothing, with the pipeline
     * already destroyed by onError.
     */
    private void processError(int errorCode, String message) {
        autoRetryCount.get();
        if (errorCode == 8) {
            notifyEvent(5, "ServiceUnstable");
        } else if (errorCode == 3) {
            notifyEvent(5, "bilingualServiceUnstable");
        } else if (errorCode == 4) {
            // Trace from counter 0: a first error 4 makes it 1 and queues mustReInit after 200 ms;
            // if that attempt fails with 4 again, 1 >= 1, so the counter is reset and local
            // recognition is tried when isNeedInitLocal allows, else ServiceUnstable is shown.
            if (errorRetryCount.get() >= MAX_AUTO_ERROR_RETRY_COUNT) {
                cancelErrorRetry();
                if (isNeedInitLocal()) {
                    reInitLocal();
                } else {
                    notifyEvent(5, "ServiceUnstable");
                }
            } else {
                startErrorRetry();
            }
        } else if (errorCode == 5) {
            notifyEvent(5, "noTargetLang");
        } else if (errorCode == 6) {
            notifyEvent(5, "noNet");
        } else if (errorCode == 2) {
            if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                return;
            }
            autoRetryInit();
        }
        // Code 1 takes the same path as code 2; the codes are exclusive, so at most one branch
        // schedules a retry.
        if (errorCode == 1) {
            if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                return;
            }
            autoRetryInit();
        }
    }

    private void startErrorRetry() {
        MvLog.info(TAG, "startErrorRetry");
        // No retry while locked, with the screen off or after onDestroy; the counter is left
        // unchanged then.
        if (!isSupportRetryCondition()) {
            MvLog.info(TAG, "can not retry");
            return;
        }

        errorRetryCount.getAndAdd(1);

        MvLog.info(TAG, "error retryInit time: " + errorRetryCount);

        // Past the limit the counter drops to 0, so the next error starts a fresh round.
        if (errorRetryCount.get() <= MAX_AUTO_ERROR_RETRY_COUNT) {
            handler.sendEmptyMessageDelayed(MSG_HANDLE_ERROR_RETRY_INIT, ERROR_RETRY_DELAY_TIME);
        } else {
            MvLog.info(TAG, "error retryInit fail");
            errorRetryCount.set(0);
        }
    }

    private void cancelErrorRetry() {
        // Acts on any nonzero value, so it also moves the initial -1 to 0.
        if (errorRetryCount.get() != 0) {
            MvLog.info(TAG, "cancelErrorRetry");
            errorRetryCount.set(0);
            handler.removeMessages(MSG_HANDLE_ERROR_RETRY_INIT);
        }
    }

    /**
     * Trace from 0: failures raise the counter to 1, 2 and 3, each queuing handleReInit 5 s later;
     * the fourth makes it 4 > 3, resets it to 0 and queues nothing, so a fifth failure starts a
     * new round at 1.
     */
    private void autoRetryInit() {
        if (!isSupportRetryCondition()) {
            MvLog.info(TAG, "can not retry");
            return;
        }

        autoRetryCount.getAndAdd(1);

        MvLog.info(TAG, "retryInit time:" + autoRetryCount);

        if (autoRetryCount.get() <= MAX_AUTO_RETRY_COUNT) {
            handler.sendEmptyMessageDelayed(MSG_HANDLE_AUTO_RETRY_INIT, RETRY_DELAY_TIME);
        } else {
            MvLog.debug(TAG, "retryInit fail");
            autoRetryCount.set(0);
        }
    }

    private void cancelAutoRetryInit() {
        // Only a nonzero counter is reset, and any queued handleReInit message is removed with it.
        if (autoRetryCount.get() != 0) {
            MvLog.info(TAG, "cancelAutoRetryInit");
            autoRetryCount.set(0);
            handler.removeMessages(MSG_HANDLE_AUTO_RETRY_INIT);
        }
    }

    /**
     * Shared gate for both retry paths: keyguard unlocked, screen on, and autoRetryCount not -1.
     */
    private boolean isSupportRetryCondition() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        boolean isLockScreen = KeyguardUtil.isKeyguardLocked();
        boolean isScreenOn = IaUtils.isScreenOn();
        MvLog.info(TAG, "isKeyguardLocked:" + isLockScreen + " isScreenOn" + isScreenOn);
        return !isLockScreen && isScreenOn && autoRetryCount.get() != DEFAULT_RETRY_COUNT;
    }

    /**
     * Registered on the application context; the null check prevents a second registration by this
     * instance.
     */
    private void registerScreenListener() {
        if (screenListener == null) {
            screenListener = new ScreenListener();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            Context context = IAssistantConfig.getInstance().getAppContext();
            context.registerReceiver(screenListener, filter);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
     * is caught and logged.
     */
    private void unRegisterScreenListener() {
        if (screenListener == null) {
            return;
        }
        try {
            Context context = IAssistantConfig.getInstance().getAppContext();
            context.unregisterReceiver(screenListener);
        } catch (IllegalArgumentException exception) {
            MvLog.error(TAG, "unregisterReceiver error");
        }
    }

    private void registerMutiWindowModeListener() {
        if (castModeListener == null) {
            castModeListener = new CastModeListener();
            IntentFilter filter = new IntentFilter();
            filter.addAction(HW_MUTI_DISPLAY);
            Context context = IAssistantConfig.getInstance().getAppContext();
            // The permission argument restricts which senders can deliver HW_MUTI_DISPLAY to this
            // receiver.
            context.registerReceiver(castModeListener, filter, MUTI_WINDOW_MODE_BROADCAST_PERMISSION, null);
        }
    }

    private void unRegisterPcModeListener() {
        if (castModeListener == null) {
            return;
        }
        try {
            Context context = IAssistantConfig.getInstance().getAppContext();
            context.unregisterReceiver(castModeListener);
        } catch (IllegalArgumentException exception) {
            MvLog.error(TAG, "unRegisterPcModeListener error");
        }
    }

    /**
     * Order matters: the counter goes to -1 first so anything still running fails the retry check,
     * then all handler messages are removed, the session is marked exited, receivers and the
     * network callback are removed, the pipeline is destroyed and the projection stopped.
     */
    @Override
    public void onDestroy() {
        MvLog.info(TAG, "onDestroy");
        autoRetryCount.set(DEFAULT_RETRY_COUNT);
        handler.removeCallbacksAndMessages(null);
        DurationUtils.clearTimeMap();

        CaptionStatusObserver.getInstance().setCaptionService(null);
        CaptionStatusObserver.getInstance().notifyExit();
        CaptionUtil.updateTileState(this);

        VoiceSession.setAiCaptionMode(false);

        removeNetworkStatusListener();

        unRegisterScreenListener();
        unRegisterPcModeListener();
        captionLogic.destory();
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        super.onDestroy();
        // Reads the params left in captionLogic after destory and reports them after
        // super.onDestroy.
        CaptionReportUtil.reportLangAndSource(captionLogic.getCaptionParams());

        CaptionStateUtil.getInstance().clear();
    }

    /**
     * msgId 1 carries the recognised text, its source, the partial flag and mode; a
     * RemoteException, thrown when the client process is gone, is logged and the result dropped.
     */
    private void sendTextToUi(String text, String src, boolean isPartial, int mode) {
        if (captionServiceCallback == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("msgId", 1);
            bundle.putString(PARAMS_RESULT, text);
            bundle.putString(PARAMS_SRC, src);
            bundle.putBoolean(PARAMS_IS_PARTIAL, isPartial);
            bundle.putInt(PARAMS_MODE, mode);
            captionServiceCallback.onResult(bundle);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while sending text: " + e.toString());
        }
    }

    /**
     * msgId 10 carries the translated text, its language, the source text and the side flag.
     */
    private void sendTranslateTextToUi(String dst, String dstLang, String src, boolean isRight) {
        MvLog.debug(TAG, "sendTranslateTextToUi");
        if (captionServiceCallback == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("msgId", 10);
            bundle.putString(PARAMS_DST_RESULT, dst);
            bundle.putString(PARAMS_DST_RESULT_LANG, dstLang);
            bundle.putString(PARAMS_SRC, src);
            bundle.putBoolean(PARAMS_IS_RIGHT, isRight);
            captionServiceCallback.onResult(bundle);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred while sending text: " + e.toString());
        }
    }

    /**
     * 立即关闭字幕
     */
    public void exitImmediately() {
        // Only sends event 2 to the client; nothing here stops the pipeline or the service.
        notifyEvent(2, null);
    }

    /**
     * Null or empty content is omitted, so notifyEvent(6, "") sends a bundle with only msgId 6; a
     * SecurityException from the client call is caught as well.
     */
    private void notifyEvent(int msg, String content) {
        if (captionServiceCallback == null) {
            MvLog.warn(TAG, "CaptionServiceCallback is null");
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putInt("msgId", msg);
            if (!TextUtils.isEmpty(content)) {
                bundle.putString(PARAMS_EVENT_CONTENT, content);
            }
            captionServiceCallback.onResult(bundle);
        } catch (RemoteException e) {
            MvLog.warn(TAG, "Error occurred RemoteException");
        } catch (SecurityException e) {
            MvLog.error(TAG, "SecurityException occurred");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        MvLog.info(TAG, "onBind");
        // Each bind returns a new stub sharing one callback slot: registerCallback replaces any
        // earlier callback, and unregisterCallback clears it whichever callback is passed.
        return new ICaptionService.Stub() {
            @Override
            public void registerCallback(ICaptionServiceCallback callback) throws RemoteException {
                captionServiceCallback = callback;
            }

            @Override
            public void unregisterCallback(ICaptionServiceCallback callback) throws RemoteException {
                captionServiceCallback = null;
            }

            @Override
            public void handleEvent(Intent intent) throws RemoteException {
                if (intent == null) {
                    MvLog.warn(TAG, "unexpected event with null intent");
                    return;
                }
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    MvLog.warn(TAG, "unexpected event with null extra data");
                    return;
                }
                // A bundle without msgId yields 0, which handleMsg logs as unexpected.
                int msgId = bundle.getInt("msgId");
                MvLog.info(TAG, "handleEvent:" + msgId);
                handleMsg(msgId);
            }
        };
    }

    /**
     * Client commands: 19 first entry, 20 exit, 22 stop, 26 mic stop, 23 forced re-init, 21 mode
     * change, 24 settings change, 25 record-ball click; 20, 21 and 25 cancel both retry paths
     * first.
     */
    private void handleMsg(int msgId) {
        switch (msgId) {
            case 19:
                handleFirstEnterCaption();
                break;
            case 20:
                cancelAutoRetryInit();
                cancelErrorRetry();
                handleExit();
                break;
            case 22:
                handleStop();
                break;
            case 26:
                handleMicModeStop();
                break;
            case 23:
                mustReInit();
                break;
            case 21:
                cancelAutoRetryInit();
                cancelErrorRetry();
                modeChangeReInit();
                break;
            case 24:
                notifyTextViewSettingItemsChange();
                break;
            case 25:
                cancelAutoRetryInit();
                cancelErrorRetry();
                recordBallOnClick();
                break;
            default:
                MvLog.error(TAG, "unexpected msgId=" + msgId);
                break;
        }
    }

    /**
     * Face-to-face mode gets event 12 and returns; offline, mic mode stays silent and other
     * sources get event 8 "netLost"; online, nothing is sent.
     */
    private void handleFirstEnterCaption() {
        if (CaptionStateUtil.getInstance().isIsInFaceToFace()) {
            notifyEvent(12, null);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1) {
                return;
            }

            notifyEvent(8, "netLost");
            return;
        }
    }

    private void handleExit() {
        MvLog.info(TAG, "destroyService");
        // Optional skips destory when captionLogic is null.
        Optional.ofNullable(captionLogic).ifPresent(CaptionLogic::destory);
        CaptionStatusObserver.getInstance().exitAccessibilityCaption();
        stopSelf();
    }

    /**
     * 自动重试
     */
    private void handleReInit() {
        // Runs from handler message 1 and from CastModeListener; the conditions are checked again
        // because lock or screen state may change during the 5 s delay.
        if (!isSupportRetryCondition()) {
            MvLog.info(TAG, "can not re-init");
            return;
        }
        MvLog.info(TAG, "start handleReInit");
        initVoiceKit();
        // A finished pipeline is fully rebuilt; otherwise it is rebuilt only when fresh params
        // differ from the stored ones, e.g. the language was changed since the failure.
        if (captionLogic.getCaptionStatus() == CaptionStatus.END) {
            MvLog.info(TAG, "ready, will re-init, all");
            captionLogic.init(createCaptionParams(), InitMode.ALL, captionLogicCallback);
        } else {
            CaptionParams previousParams = captionLogic.getCaptionParams();
            if (previousParams == null){
                MvLog.warn(TAG, "previousParams null, no need reinit");
                return;
            }
            CaptionParams currentParams = createCaptionParams();
            MvLog.info(TAG, "previousParams: " + previousParams + " currentParams: "
            + currentParams);
            if (!currentParams.equals(previousParams)) {
                MvLog.info(TAG, "params not equal, will re-init");
                InitMode initMode = getInitMode(previousParams, currentParams);
                captionLogic.init(currentParams, initMode, captionLogicCallback);
                CaptionReportUtil.reportLangAndSource(previousParams);
            } else {
                MvLog.info(TAG, "skip re-init caption logic, because params for caption is not"
                        + " changed");
            }
        }
    }

    /**
     * No status or condition check: the pipeline is rebuilt with fresh params and the previous
     * params are reported.
     */
    private void mustReInit() {
        CaptionParams previousParams = captionLogic.getCaptionParams();
        CaptionParams currentParams = createCaptionParams();
        MvLog.info(TAG, "previousParams: " + previousParams + "and currentParams: " + currentParams);
        InitMode initMode = getInitMode(previousParams, currentParams);
        captionLogic.init(currentParams, initMode, captionLogicCallback);
        CaptionReportUtil.reportLangAndSource(previousParams);
    }

    private void reInitLocal() {
        CaptionParams previousParams = captionLogic.getCaptionParams();
        CaptionParams currentParams = createCaptionParams();
        // Same as mustReInit, except the new params request local recognition.
        currentParams.setUseLocal(true);
        InitMode initMode = getInitMode(previousParams, currentParams);
        captionLogic.init(currentParams, initMode, captionLogicCallback);
        CaptionReportUtil.reportLangAndSource(previousParams);
    }

    /**
     * Local fallback is used for MIC without bilingual dialogue, or for another source when the
     * source language is "zh-CN" and the translate switch is 0; "zh-CN" with switch 1 gives false,
     * so processError shows ServiceUnstable.
     */
    private boolean isNeedInitLocal() {
        CaptionParams previousParams = captionLogic.getCaptionParams();
        if (previousParams.getCaptionAudioSource() == CaptionAudioSource.MIC) {
            if (!CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                return true;
            }
        } else if (TextUtils.equals(previousParams.getSrcLang(),
            "zh-CN") && previousParams.getTranslateChineseSwitchOff() == 0) {
            MvLog.info(TAG, "subtitle in zh, create LocalAsrAbility");
            return true;
        }
        return false;
    }

    private void modeChangeReInit() {
        MvLog.info(TAG, "modeChangeReInit");
        // Rebuilding depends on the CaptionStateUtil flag; the caller has already cancelled both
        // retries.
        if (!CaptionStateUtil.getInstance().isNeedModeReInit()) {
            MvLog.info(TAG, "no need modeChangeReInit");
            return;
        }
        CaptionParams previousParams = captionLogic.getCaptionParams();
        CaptionParams currentParams = createCaptionParams();
        MvLog.info(TAG, "previousParams: " + previousParams + "and currentParams: " + currentParams);
        InitMode initMode = getInitMode(previousParams, currentParams);
        captionLogic.init(currentParams, initMode, captionLogicCallback);
        CaptionReportUtil.reportLangAndSource(previousParams);
    }

    /**
     * Returns ALL whatever params are given, so each caller's init is a full one.
     */
    private InitMode getInitMode(CaptionParams previousParams,
        CaptionParams currentParams) {
        return InitMode.ALL;
    }

    private void notifyTextViewSettingItemsChange() {
        cancelAutoRetryInit();
        cancelErrorRetry();
        CaptionParams previousParams = captionLogic.getCaptionParams();
        CaptionParams currentParams = createCaptionParams();
        // New params are stored before any rebuild, so getCaptionParams reflects the new settings
        // even when no init follows.
        captionLogic.setCaptionParams(currentParams);
        MvLog.info(TAG, "previousParams:" + previousParams + " currentParams:" + currentParams);
        notifyEvent(6, "");
        // When locked or with the screen off, only the params and event 6 are updated; otherwise a
        // bilingual mic dialogue is destroyed and every other setup is re-initialised.
        if (isSupportRetryCondition()) {
            InitMode initMode = getInitMode(previousParams, currentParams);
            CaptionReportUtil.reportLangAndSource(previousParams);
            if (CaptionKeyUtils.getInt("audio_source_idx", 0) == 1) {
                boolean checkbox =
                    CaptionKeyUtils.getBoolean(this, "dialogue_bilingualism", false);
                if (checkbox) {
                    MvLog.warn(TAG, "bilingual dialogue, not init");
                    captionLogic.destory();
                } else {
                    captionLogic.init(currentParams, initMode, captionLogicCallback);
                }
            } else {
                captionLogic.init(currentParams, initMode, captionLogicCallback);
            }
        }
    }

    private void recordBallOnClick() {
        MvLog.info(TAG, "recordBallOnClick");
        // Record-ball start uses DIALOG_ALL with a fourth argument of false, unlike the
        // three-argument init calls elsewhere.
        captionLogic.init(createCaptionParams(), InitMode.DIALOG_ALL,
                captionLogicCallback, false);
    }

    private void handleStop() {
        MvLog.debug(TAG, "handleStop");
        // Tears down the whole pipeline, whereas handleMicModeStop only stops acquisition.
        captionLogic.destory();
    }

    private void handleMicModeStop(){
        MvLog.debug(TAG, "handleMicModeStop");
        captionLogic.stopAcquisition();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MvLog.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    private void addNetworkStatusListener() {
        if (connectivityManager != null) {
            try {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
                isRegisterNet = true;
            } catch (RuntimeException e) {
                MvLog.error(TAG, "addNetworkStatusListener error");
            }
        }
    }

    private void removeNetworkStatusListener() {
        if (connectivityManager != null && isRegisterNet) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            isRegisterNet = false;
        }
    }

    /**
     * Screen off tears the pipeline down; unlock (USER_PRESENT) is the path that rebuilds it.
     */
    private class ScreenListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            MvLog.info(TAG, "action:" + action);
            switch (action) {
                case Intent.ACTION_USER_PRESENT:
                    cancelAutoRetryInit();
                    cancelErrorRetry();
                    // transcribing_mode defaults to 1: mode 1 rebuilds, mode 2 destroys a
                    // bilingual dialogue or else rebuilds, and any other value only cancels
                    // retries.
                    if (CaptionKeyUtils.getInt(
                            mContext, "transcribing_mode", 1)
                            == 1) {
                        mustReInit();
                    }
                    if (CaptionKeyUtils.getInt(
                            mContext, "transcribing_mode", 1)
                            == 2) {
                        if (CaptionKeyUtils.getBoolean(mContext, "dialogue_bilingualism", false)) {
                            MvLog.warn(TAG, "bilingual dialogue, not init");
                            captionLogic.destory();
                        } else {
                            mustReInit();
                        }
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    cancelAutoRetryInit();
                    cancelErrorRetry();
                    captionLogic.destory();
                    break;
                default:
                    break;
            }
        }
    }

    private class CastModeListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            boolean enterMutiWindowMode = SecureIntentUtil.getSecureIntentBoolean(intent,
            ENTER_MUTI_WINDOW_MODE, false);
            MvLog.info(TAG, "is enter mutiwindow mode: " + enterMutiWindowMode);
            cancelAutoRetryInit();
            cancelErrorRetry();
            // Entering multi-window mode shows event 5 and destroys the pipeline; leaving goes
            // through handleReInit, so it is subject to the lock and screen checks.
            if (enterMutiWindowMode) {
                notifyEvent(5, "enterMutiWindowMode");
                captionLogic.destory();
            } else {
                handleReInit();
            }
        }
    }

    /**
    * open accessibility
    *
    * @param context context
    */
    public static boolean openAccessibility(Context context) {
        // Appends "<package>/<CaptionAccessibilityService class name>" with ":" as separator to
        // the enabled accessibility services and writes the result back; it returns true whatever
        // the write does.
        String originProviders = CaptionSettingUtil.readSecure(context,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String newProviders =
                StringUtils.appendItem(originProviders, ":", flattenReaderService(context));
        CaptionSettingUtil.writeSecure(context, newProviders);
        MvLog.debug(TAG, "open from " + originProviders + " to " + newProviders);
        return true;
    }

    private static String flattenReaderService(Context context) {
        return context.getPackageName() + "/" + CaptionAccessibilityService.class.getName();
    }

    private void initVoiceKit() {
        // Each call passes a fresh empty Bundle; the init result is reported as 0 for code 0 and
        // -1 for any other code.
        VoiceKit.getInstance().init(IAssistantConfig.getInstance().getAppContext(), new Bundle(),
            (code, message) -> {
                MvLog.debug(TAG, "init, code " + code + " and " + message);
                if (code == 0) {
                    CaptionReportUtil.reportError(0);
                } else {
                    CaptionReportUtil.reportError(-1);
                }
            });
    }
}
