/*
 * Runs a voice-driven screen operation session as a foreground service that records audio. Callers
 * use the static helpers, which put a command code (0 to 6) under one extra key and call
 * startForegroundService; onStartCommand dispatches on that code. onCreate builds a silent
 * notification and enters the foreground before any command is handled. Start paths check
 * capability, overlay and record permissions and stored switches, then register the message
 * processor, SDK, shutdown receiver and monitor. Stop paths undo these and call stopSelf. State is
 * shared through the VoiceSession vision-mode flag, OPERATE_SHARE keys and two Settings.Secure
 * switches.
 */
package com.hihonor.magicvoice.visibleoperate.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.UuidUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceKitSdkInitCallback;
import com.hihonor.magicvoice.phonebase.service.visibleoperate.VisibleOperateUiMsgProcessor;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.PermissionUtils;
import com.hihonor.magicvoice.visibleoperate.TutorialManager;
import com.hihonor.magicvoice.visibleoperate.VoiceControlMonitor;
import com.hihonor.magicvoice.visibleoperate.receiver.ShutdownBroadcastReceiver;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateTimeUtil;
import com.hihonor.magicvoice.visibleoperate.ui.DirectiveWindowManager;
import com.hihonor.magicvoice.visibleoperate.ui.GuideWindowMultiModalManager;
import com.hihonor.magicvoice.visibleoperate.ui.OnceViewWindowManager;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VisibleOperateActivity;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VoiceControlSettingActivity;
import com.hihonor.magicvoice.visibleoperate.utils.VisibleOperateMgr;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;
import com.hihonor.visibleoperate.R;

public class VisibleOperateForegroundService extends Service {
    private static final String TAG = "VisibleOperateForegroundService";

    /**
     * Command codes read in onStartCommand; every helper sends exactly one of them.
     */
    private static final int START_VISIBLE_OPERATE_MODEL_NORMAL = 0;

    private static final int START_VISIBLE_OPERATE_MODEL_BY_MULTI_MODAL = 1;

    private static final int STOP_VISIBLE_OPERATE_MODEL_BY_MULTI_MODAL = 2;

    private static final int STOP_VISIBLE_OPERATE_MODEL_NORMAL = 3;

    private static final int START_VISIBLE_OPERATE_GUIDE_MODEL = 4;

    private static final int PAUSE_VISIBLE_OPERATE_SERVICE = 5;

    private static final int CONTINUE_VISIBLE_OPERATE_SERVICE = 6;

    /**
     * Returned by getIntExtra when the extra is absent, which lands in the default branch and only
     * logs.
     */
    private static final int DEFAULT_START_MODE = -1;

    private static final String VISIBLE_OPERATE_START_MODE = "com.hihonor.magicvoice.visibleOperate.START_MODEL";

    /**
     * The same id is used by startForeground and by the pause and continue notify calls, so those
     * calls replace the foreground notification instead of posting a second one.
     */
    private static final int FOREGROUND_SERVICE_ID = 1103;

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };

    private static final long EXIT_DELAY_TIME = 500;

    /**
     * One processor per service instance; it is registered in startServiceAction and unregistered
     * with the same reference in stopServiceAction.
     */
    private UiMsgProcessorInterface processor;

    private ShutdownBroadcastReceiver receiver;

    /**
     * Kept after onCreate so that pause and continue can change the icon and text and rebuild the
     * notification under the same id.
     */
    private NotificationCompat.Builder builder;

    private NotificationManager notificationManager;

    private Notification notification;

    /**
     * Application context from IAssistantConfig, used for strings and the content resolver;
     * onCreate sets it before createNotification reads strings from it.
     */
    private Context context;

    /**
     * 启动视觉操作长连接。
     *
     * @param context context
     */
    public static void startVisibleOperate(Context context) {
        // Even stop, pause and continue go through startForegroundService, so a service that is
        // not running is created and enters the foreground in onCreate before the command runs.
        Intent intent = new Intent(context, VisibleOperateForegroundService.class);
        intent.putExtra(VISIBLE_OPERATE_START_MODE, START_VISIBLE_OPERATE_MODEL_NORMAL);
        context.startForegroundService(intent);
    }

    /**
     * 通过多模启动视觉操作长连接。
     *
     * @param context context
     */
    public static void startVisibleOperateByMultiModal(Context context) {
        Intent intent = new Intent(context, VisibleOperateForegroundService.class);
        intent.putExtra(VISIBLE_OPERATE_START_MODE, START_VISIBLE_OPERATE_MODEL_BY_MULTI_MODAL);
        context.startForegroundService(intent);
    }

    /**
     * 停止视觉操作长连接。
     *
     * @param context context
     */
    public static void stopVisibleOperateNormal(Context context) {
        Intent intent = new Intent(context, VisibleOperateForegroundService.class);
        intent.putExtra(VISIBLE_OPERATE_START_MODE, STOP_VISIBLE_OPERATE_MODEL_NORMAL);
        context.startForegroundService(intent);
    }

    /**
     * 暂停视觉操作服务。
     *
     * @param context context
     */
    public static void pauseVisibleOperate(Context context) {
        Intent intent = new Intent(context, VisibleOperateForegroundService.class);
        intent.putExtra(VISIBLE_OPERATE_START_MODE, PAUSE_VISIBLE_OPERATE_SERVICE);
        context.startForegroundService(intent);
    }

    /**
     * 继续视觉操作服务。
     *
     * @param context context
     */
    public static void continueVisibleOperate(Context context) {
        Intent intent = new Intent(context, VisibleOperateForegroundService.class);
        intent.putExtra(VISIBLE_OPERATE_START_MODE, CONTINUE_VISIBLE_OPERATE_SERVICE);
        context.startForegroundService(intent);
    }

    /**
     * 通过多模停止视觉操作长连接。
     *
     * @param context context
     */
    public static void stopVisibleOperateByMultiModal(Context context) {
        Intent intent = new Intent(context, VisibleOperateForegroundService.class);
        intent.putExtra(VISIBLE_OPERATE_START_MODE, STOP_VISIBLE_OPERATE_MODEL_BY_MULTI_MODAL);
        context.startForegroundService(intent);
    }

    /**
     * 启动视觉操作引导模式。
     *
     * @param context context
     */
    public static void startGuideMode(Context context) {
        Intent intent = new Intent(context, VisibleOperateForegroundService.class);
        intent.putExtra(VISIBLE_OPERATE_START_MODE, START_VISIBLE_OPERATE_GUIDE_MODEL);
        context.startForegroundService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the service lookup does not yield a NotificationManager, the field stays null, and
        // createNotification and pause/continue skip all notification work.
        if (getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        context = IAssistantConfig.getInstance().getAppContext();
        processor = new VisibleOperateUiMsgProcessor();
        receiver = new ShutdownBroadcastReceiver();
        createNotification();
        // This runs in onCreate so that each command, stop commands included, reaches the
        // foreground state promptly after startForegroundService; the microphone type matches the
        // RECORD_AUDIO requirement.
        startForeground(FOREGROUND_SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int startMode = intent.getIntExtra(VISIBLE_OPERATE_START_MODE, DEFAULT_START_MODE);
            switch (startMode) {
                case START_VISIBLE_OPERATE_MODEL_NORMAL: {
                    MvLog.info(TAG, "visible operate start normal");
                    startVisibleOperateNormal();
                    break;
                }
                case START_VISIBLE_OPERATE_MODEL_BY_MULTI_MODAL: {
                    MvLog.info(TAG, "visible operate start by multi modal");
                    startVisibleOperateByMultiModal();
                    break;
                }
                case STOP_VISIBLE_OPERATE_MODEL_BY_MULTI_MODAL: {
                    MvLog.info(TAG, "visible operate stop by multi modal");
                    stopVisibleOperateByMultiModal();
                    break;
                }
                case STOP_VISIBLE_OPERATE_MODEL_NORMAL: {
                    MvLog.info(TAG, "visible operate stop normal");
                    stopVisibleOperateNormal();
                    break;
                }
                case START_VISIBLE_OPERATE_GUIDE_MODEL: {
                    MvLog.info(TAG, "start visible operate guide mode");
                    startVisibleOperateGuideModel();
                    break;
                }
                case PAUSE_VISIBLE_OPERATE_SERVICE: {
                    MvLog.info(TAG, "pause visible operate service");
                    pauseVisibleOperateService();
                    break;
                }
                case CONTINUE_VISIBLE_OPERATE_SERVICE: {
                    MvLog.info(TAG, "continue visible operate service");
                    continueVisibleOperateService();
                    break;
                }
                default: {
                    MvLog.error(TAG, "error start mode");
                    break;
                }
            }
        }
        // Not sticky: if the process is killed the system does not restart the service, and a new
        // helper call is needed.
        return Service.START_NOT_STICKY;
    }

    private void createNotification() {
        // The channel id must match the one given to the builder below, or the notification is not
        // tied to this channel.
        NotificationChannel channel = new NotificationChannel("voiceControlVideo",
                context.getString(R.string.voice_control_video), NotificationManager.IMPORTANCE_DEFAULT);
        Intent intent = new Intent(this, VoiceControlSettingActivity.class);
        // Tapping the notification opens the voice control settings screen; request code 0 and an
        // immutable intent.
        PendingIntent action = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        builder = new NotificationCompat.Builder(this, "voiceControlVideo");
        builder.setContentTitle(context.getString(R.string.voice_control_video))
                .setContentText(context.getString(R.string.is_recording))
                .setSmallIcon(R.drawable.ic_visible_operate_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSilent(true)
                .setContentIntent(action);
        // The channel is created and the notification built only when a manager exists; otherwise
        // the notification field stays null when passed to startForeground.
        if (notificationManager != null && builder != null) {
            notificationManager.createNotificationChannel(channel);
            // androidx core 1.6 has no setForegroundServiceBehavior: the platform builder sets it (API 31+)
            notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? Notification.Builder.recoverBuilder(this, builder.build())
                    .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE).build()
                    : builder.build();
        }
    }

    /**
     * Three checks in order, each with its own cleanup: unsupported version stops the service;
     * missing overlay permission opens the system overlay screen for this package and stops;
     * missing RECORD_AUDIO opens VisibleOperateActivity and ends the session or the service.
     * Returns true only when all three pass.
     */
    private boolean isHavePermissions() {
        if (!VoiceuiUtil.isSupportVoiceControl()) {
            MvLog.error(TAG, "current version is not support voice control");
            stopSelf();
            return false;
        }
        if (!Settings.canDrawOverlays(this)) {
            MvLog.debug(TAG, "can not DrawOverlays");
            Intent toSettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            toSettings.setData(Uri.parse("package:" + getPackageName()));
            toSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toSettings);
            stopSelf();
            return false;
        }
        if (!PermissionUtils.checkPermissions(this, REQUIRED_PERMISSIONS)) {
            MvLog.error(TAG, "no record permission to start visible operate");
            Intent settings = new Intent(this, VisibleOperateActivity.class);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settings.putExtra("entryCaller", "entryCallerMultiModel");
            startActivity(settings);
            stopServiceOrSession();
            return false;
        }
        return true;
    }

    /**
     * Setup order: register the processor, init the SDK (its callbacks only log), init the
     * directive window, register the shutdown receiver and start the monitor, show the entry
     * window, then start the duration timer and set a session id. startMonitor shares the try with
     * registerReceiver, so an IllegalArgumentException from registration skips it.
     */
    private void startServiceAction() {
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(processor);
        AppAdapter.getInstance().visibleOperateOnCreate(new VoiceKitSdkInitCallback() {
            @Override
            public void onSuccess() {
                MvLog.info(TAG, "sdk init success");
            }

            @Override
            public void onFail() {
            }
        });
        DirectiveWindowManager.getInstance().init();
        try {
            if (receiver != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.ACTION_SHUTDOWN");
                registerReceiver(receiver, filter);
            }
            // Pauses recognition on screen-off or while another app records, resumes on unlock
            VoiceControlMonitor.getInstance().startMonitor();
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "registerReceiver error: " + e.getMessage());
        }
        // 长连接启动，弹框提示
        new OnceViewWindowManager().showAction(getString(R.string.entry_voice_control_video));
        // 上报打点
        VisibleOperateTimeUtil.start("visibleOperateAllDuration");
        // A new UUID for each start lets report parameters be grouped per session.
        VisibleOperateReportParams.setParam("sessionId", UuidUtils.getUuid());
    }

    /**
     * Normal start: after the permission gate, an already active vision mode returns early, so
     * startServiceAction does not register the processor and receiver a second time.
     */
    private void startVisibleOperateNormal() {
        if (!isHavePermissions()) {
            return;
        }
        if (VoiceSession.isVisionMode()) {
            MvLog.error(TAG, "already visible operate model!");
            return;
        }
        startServiceAction();
    }

    /**
     * Multi-modal start gates, in order: permissions; the stored switch, where 0 or missing resets
     * the secure switch to 0 and stops; the user-stop flag, which returns and stops the service
     * only when no session runs; neither secure switch on, which stops; an active session, which
     * returns. Only after all of these does it run the guide, report and setup.
     */
    private void startVisibleOperateByMultiModal() {
        if (!isHavePermissions()) {
            return;
        }
        // Default 0 means a missing key is treated the same as cleared data.
        if (VisibleOperateMgr.OPERATE_SHARE.getInt("keySwitchVoiceControlVideoYOYO", 0) == 0) {
            MvLog.error(TAG, "user clear YOYO data, we also clear setting data, return");
            Settings.Secure.putInt(context.getContentResolver(), "keySwitchVoiceControlVideo", 0);
            stopServiceOrSession();
            return;
        }
        // Set by stopVisibleOperateNormal and removed by stopVisibleOperateByMultiModal, so after
        // a user stop every multi-modal start is ignored until a multi-modal stop clears it.
        if (VisibleOperateMgr.OPERATE_SHARE.getBoolean("keyUserStopVoiceControl", false)) {
            MvLog.error(TAG, "user stop voice control, return!");
            if (!VoiceSession.isVisionMode()) {
                stopSelf();
            }
            return;
        }
        if (!isUserOpenSwitch()) {
            MvLog.error(TAG, "user not open switch, return!");
            stopServiceOrSession();
            return;
        }
        if (VoiceSession.isVisionMode()) {
            MvLog.error(TAG, "already visible operate model!");
            return;
        }
        // 多模启动时的引导
        TutorialManager.getInstance().startGuideByMultiModal();
        // 多模瞬间说命命令词打点
        VisibleOperateReportUtil.reportEnter(3);
        startServiceAction();
    }

    /**
     * Teardown mirrors setup: exit window, directive window deinit, vision mode cleared, guide
     * window deinit, all SDK business stopped and the SDK released, processor unregistered,
     * receiver unregistered and monitor stopped, then stopSelf. As in setup, an
     * IllegalArgumentException from unregisterReceiver skips stopMonitor.
     */
    private void stopServiceAction() {
        // 长连接停止，弹框提示
        new OnceViewWindowManager().showNotSupport(getString(R.string.exit_voice_control_video));
        DirectiveWindowManager.getInstance().deInit();
        VoiceSession.setVisionMode(false);
        GuideWindowMultiModalManager.getInstance().deInit();
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        PlatformAppMgr.SDK.stopBusiness(intent);
        PlatformAppMgr.SDK.release();
        PlatformAppMgr.DISPATCHER.unRegisterMsgProcessor(processor);
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            VoiceControlMonitor.getInstance().stopMonitor();
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "unregisterReceiver error: " + e.getMessage());
        }
        stopSelf();
    }

    private void stopVisibleOperateNormal() {
        if (!VoiceSession.isVisionMode()) {
            MvLog.error(TAG, "stopVisibleOperateNormal, already not visible operate model!");
            stopSelf();
            return;
        }
        stopServiceAction();
        // Written only after a real teardown, and it blocks later multi-modal starts.
        VisibleOperateMgr.OPERATE_SHARE.putBoolean("keyUserStopVoiceControl", true);
    }

    private void stopVisibleOperateByMultiModal() {
        // Removed before the vision-mode check, so the flag is cleared even when no session is
        // running.
        VisibleOperateMgr.OPERATE_SHARE.remove("keyUserStopVoiceControl");
        if (!VoiceSession.isVisionMode()) {
            MvLog.error(TAG, "stopVisibleOperateByMultiModal, already not visible operate model!");
            stopSelf();
            return;
        }

        // 多模瞬间说命命令词打点
        VisibleOperateReportUtil.reportExit(4);
        stopServiceAction();
    }

    private void startVisibleOperateGuideModel() {
        MvLog.info(TAG, "startVisibleOperateGuideModel");
    }

    /**
     * Pause switches the notification to the stopped icon and text and stops all SDK business, but
     * the processor, receiver and vision mode stay in place, so continue can resume without a full
     * restart.
     */
    private void pauseVisibleOperateService() {
        if (builder != null && notificationManager != null) {
            builder.setSmallIcon(R.drawable.ic_visible_operate_notification_stop)
                    .setContentText(context.getString(R.string.stop_recording));
            notificationManager.notify(FOREGROUND_SERVICE_ID, builder.build());
        }
        stopBusiness();
    }

    private void continueVisibleOperateService() {
        if (builder != null && notificationManager != null) {
            builder.setSmallIcon(R.drawable.ic_visible_operate_notification)
                    .setContentText(context.getString(R.string.is_recording));
            notificationManager.notify(FOREGROUND_SERVICE_ID, builder.build());
        }
        startRecord();
    }

    private void startRecord() {
        // Any running business is stopped first, then recognition starts again with a client
        // context built from an empty intent.
        stopBusiness();
        PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(new Intent()));
    }

    private void stopBusiness() {
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        PlatformAppMgr.SDK.stopBusiness(intent);
    }

    /**
     * A full teardown runs only when a session is active; otherwise nothing was registered, and
     * the service just stops itself.
     */
    private void stopServiceOrSession() {
        if (VoiceSession.isVisionMode()) {
            stopServiceAction();
        } else {
            stopSelf();
        }
    }

    /**
     * True if either secure switch equals 1; a missing setting reads as 0. Example: video switch 0
     * and standby switch 1 gives true.
     */
    private boolean isUserOpenSwitch() {
        return (Settings.Secure.getInt(context.getContentResolver(), "keySwitchVoiceControlVideo", 0) == 1) ||
                (Settings.Secure.getInt(context.getContentResolver(), "keySwitchVoiceControlIntelligentStandBy",
                        0) == 1);
    }
}
