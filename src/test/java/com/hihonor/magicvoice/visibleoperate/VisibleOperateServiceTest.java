package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.view.View;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.app.VisibleOperateModuleApplication;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateQuickService;
import com.hihonor.magicvoice.visibleoperate.setting.TransitActivity;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VoiceControlSettingActivity;
import com.hihonor.magicvoice.ui.widget.HnSwitch;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VisibleOperateActivity;
import com.hihonor.visibleoperate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The voice-control session service (RO-9), started from the permission trampoline (RO-13), and its pause on
 * screen-off (RO-19).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHalAudioManager.class)
public class VisibleOperateServiceTest {
    private Application app;
    private ServiceController<VisibleOperateForegroundService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        new VisibleOperateModuleApplication().onCreate(app);
        supportedDevice();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        VoiceSession.setVisionMode(false);
    }

    /** A device whose engine has the recognizer, dialog and central-control plugins, and the user's grants. */
    private void supportedDevice() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .setLongVersionCode(8000_0010_0L);
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.hihonor.aipluginengine";
        engine.setLongVersionCode(7001_3206L);
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = engine.packageName;
        engine.applicationInfo.metaData = new Bundle();
        engine.applicationInfo.metaData.putString("asr_support_scence", "commonasr");
        engine.applicationInfo.splitNames = new String[] {"dialog", "central_control_nlu"};
        shadowOf(app.getPackageManager()).installPackage(engine);
        ShadowHalAudioManager.HAL.put("asr_enable", "1");
        Settings.Secure.putInt(app.getContentResolver(), "MmiDecisionServiceProperty", 1);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
    }

    /** Starts the service the way Android does for the intent the code handed to startForegroundService. */
    private VisibleOperateForegroundService runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("a service start was requested", intent);
        assertEquals(VisibleOperateForegroundService.class.getName(), intent.getComponent().getClassName());
        if (controller == null) {
            controller = Robolectric.buildService(VisibleOperateForegroundService.class, intent).create();
        } else {
            controller.withIntent(intent);
        }
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String shownToast() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        String shown = null;
        for (View view : windows.getViews()) {
            TextView text = view.findViewById(R.id.tv_directive);
            if (text != null && text.getText().length() > 0) {
                shown = text.getText().toString();
            }
        }
        return shown;
    }

    @Test
    public void trampolineStartsTheSessionInVisionModeWithItsNotification() {
        Robolectric.buildActivity(VisibleOperateActivity.class,
                new Intent(app, VisibleOperateActivity.class).putExtra(VisibleOperateActivity.ENTRY_CALLER, VisibleOperateActivity.ENTRY_CALLER_NORMAL))
                .setup();
        VisibleOperateForegroundService service = runStartedService();

        assertTrue(VoiceSession.isVisionMode());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.is_recording),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.entry_voice_control_video), shownToast());
    }

    @Test
    public void stopEndsVisionModeAndPauseSwapsTheNotification() {
        VisibleOperateForegroundService.startVisibleOperate(app);
        VisibleOperateForegroundService service = runStartedService();
        assertTrue(VoiceSession.isVisionMode());

        VisibleOperateForegroundService.pauseVisibleOperate(app);
        runStartedService();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification paused = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.stop_recording),
                paused.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        VisibleOperateForegroundService.stopVisibleOperateNormal(app);
        runStartedService();
        assertFalse(VoiceSession.isVisionMode());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutTheMicrophoneGrantTheTrampolineIsOpenedInsteadOfASession() {
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        VisibleOperateForegroundService.startVisibleOperate(app);
        VisibleOperateForegroundService service = runStartedService();
        assertFalse(VoiceSession.isVisionMode());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VisibleOperateActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tileOpensTheTrampolineWhenOffAndStopsTheSessionWhenOn() {
        ServiceController<VisibleOperateQuickService> tile =
                Robolectric.buildService(VisibleOperateQuickService.class).create();
        tile.get().onClick();
        Intent transit = shadowOf(app).getNextStartedActivity();
        assertEquals(TransitActivity.class.getName(), transit.getComponent().getClassName());
        assertTrue(transit.getBooleanExtra("isOpen", false));

        VisibleOperateForegroundService.startVisibleOperate(app);
        runStartedService();
        tile.get().getQsTile().setState(Tile.STATE_ACTIVE);
        tile.get().onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.get().getQsTile().getState());
        runStartedService();
        assertFalse(VoiceSession.isVisionMode());
    }

    @Test
    public void settingsSwitchStoresTheFeatureSwitch() {
        Settings.Global.putInt(app.getContentResolver(), "intelliability_enabled", 1);
        PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", false);
        // the privacy gate comes first
        assertTrue(Robolectric.buildActivity(VoiceControlSettingActivity.class).setup().get().isFinishing());
        PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", true);
        VoiceControlSettingActivity activity =
                Robolectric.buildActivity(VoiceControlSettingActivity.class).setup().get();
        HnSwitch toggle = activity.findViewById(R.id.switch_voice_control_video);
        assertNotNull(toggle);
        toggle.setChecked(true);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "keySwitchVoiceControlVideo", 0));
        toggle.setChecked(false);
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "keySwitchVoiceControlVideo", -1));
    }

    @Test
    public void screenOffStopsListeningAndIsReported() {
        VisibleOperateForegroundService.startVisibleOperate(app);
        runStartedService();
        ShadowLog.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "report " + VisibleOperateReportParams.EventId.AUDIO_RECORD_STATUS_CHANGES + " ";
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end && ShadowLog.getLogsForTag("HiView").stream()
                .noneMatch(item -> item.msg.startsWith(prefix))) {
            Thread.yield();
        }
        String report = ShadowLog.getLogsForTag("HiView").stream().filter(item -> item.msg.startsWith(prefix))
                .map(item -> item.msg).findFirst().orElse("");
        // type 1: recording stopped because the screen went off
        assertTrue(report, report.contains("\"type\":1"));
    }
}
