package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.view.View;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phone.PhoneQuickSettings;
import com.hihonor.magicvoice.phone.QsTileHostShadow;
import com.hihonor.magicvoice.phoneaction.intentionexecutor.AllActionsManager;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.action.VisibleOperateActionGroup;
import com.hihonor.magicvoice.visibleoperate.payload.SkillTaskState;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateQuickService;
import com.hihonor.magicvoice.visibleoperate.setting.TransitActivity;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VisibleOperateActivity;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VoiceControlSettingActivity;
import com.hihonor.magicvoice.visibleoperate.utils.VisibleOperateMgr;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * A running voice-control session: its start from the permission trampoline and from the tile's transit
 * screen, the service's modes, the multi-modal start's rules with its first-time guide,
 * and the directive that leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHalAudioManager.class)
public class VisibleOperateRunningSessionTest {
    private Application app;

    private SessionDevice device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        device = new SessionDevice(app);
    }

    @After
    public void tearDown() {
        device.end();
        VisibleOperateMgr.OPERATE_SHARE.remove("keyUserStopVoiceControl");
        VisibleOperateMgr.OPERATE_SHARE.remove("magic_voice_service");
    }

    private String notificationText() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void trampolineStartsTheSessionInVisionModeWithItsNotification() {
        Robolectric.buildActivity(VisibleOperateActivity.class, new Intent(app, VisibleOperateActivity.class)
                .putExtra(VisibleOperateActivity.ENTRY_CALLER, VisibleOperateActivity.ENTRY_CALLER_NORMAL)).setup();
        VisibleOperateForegroundService service = device.runStartedService();

        assertTrue(VoiceSession.isVisionMode());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.is_recording),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.entry_voice_control_video), device.shownToast());
    }

    @Test
    public void pauseAndContinueSwapTheNotificationAndStopEndsTheSession() {
        VisibleOperateForegroundService.startVisibleOperate(app);
        VisibleOperateForegroundService service = device.runStartedService();
        // a second start while the session runs changes nothing
        VisibleOperateForegroundService.startVisibleOperate(app);
        device.runStartedService();
        assertTrue(VoiceSession.isVisionMode());
        assertFalse(shadowOf(service).isStoppedBySelf());

        VisibleOperateForegroundService.pauseVisibleOperate(app);
        device.runStartedService();
        assertEquals(app.getString(R.string.stop_recording), notificationText());
        VisibleOperateForegroundService.continueVisibleOperate(app);
        device.runStartedService();
        assertEquals(app.getString(R.string.is_recording), notificationText());
        assertTrue(VoiceSession.isVisionMode());

        VisibleOperateForegroundService.stopVisibleOperateNormal(app);
        device.runStartedService();
        assertFalse(VoiceSession.isVisionMode());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(app.getString(R.string.exit_voice_control_video), device.shownToast());
    }

    @Test
    public void multiModalStartFollowsTheUsersSwitchAndTheirLastStop() {
        // the assistant's data was cleared: the secure switch is cleared with it and nothing starts
        Settings.Secure.putInt(app.getContentResolver(), "keySwitchVoiceControlVideo", 1);
        VisibleOperateForegroundService.startVisibleOperateByMultiModal(app);
        device.runStartedService();
        assertFalse(VoiceSession.isVisionMode());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "keySwitchVoiceControlVideo", -1));

        // the feature switch is off
        VisibleOperateMgr.OPERATE_SHARE.putInt("keySwitchVoiceControlVideoYOYO", 1);
        VisibleOperateForegroundService.startVisibleOperateByMultiModal(app);
        device.runStartedService();
        assertFalse(VoiceSession.isVisionMode());

        // either switch on starts it, the first time with the guide
        Settings.Secure.putInt(app.getContentResolver(), "keySwitchVoiceControlIntelligentStandBy", 1);
        VisibleOperateForegroundService.startVisibleOperateByMultiModal(app);
        device.runStartedService();
        assertTrue(VoiceSession.isVisionMode());
        assertTrue(guideShown());

        // after the user stopped it, multi-modal starts are refused until a multi-modal stop
        VisibleOperateForegroundService.stopVisibleOperateNormal(app);
        device.runStartedService();
        VisibleOperateForegroundService.startVisibleOperateByMultiModal(app);
        device.runStartedService();
        assertFalse(VoiceSession.isVisionMode());
        VisibleOperateForegroundService.stopVisibleOperateByMultiModal(app);
        device.runStartedService();
        VisibleOperateForegroundService.startVisibleOperateByMultiModal(app);
        device.runStartedService();
        assertTrue(VoiceSession.isVisionMode());
        assertFalse(guideShown());
    }

    @Test
    public void multiModalStartAfterTheUsersStopLeavesNoRecordingNotification() {
        // the user stopped voice control earlier; the switch is still on
        VisibleOperateMgr.OPERATE_SHARE.putInt("keySwitchVoiceControlVideoYOYO", 1);
        Settings.Secure.putInt(app.getContentResolver(), "keySwitchVoiceControlVideo", 1);
        VisibleOperateMgr.OPERATE_SHARE.putBoolean("keyUserStopVoiceControl", true);
        VisibleOperateForegroundService.startVisibleOperateByMultiModal(app);
        VisibleOperateForegroundService service = device.runStartedService();
        assertFalse(VoiceSession.isVisionMode());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private boolean guideShown() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.tv_text1) != null && view.findViewById(R.id.view_pager) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void trampolineAsksForTheMicrophoneAndStartsOnlyWhenGranted() {
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        Intent entry = new Intent(app, VisibleOperateActivity.class)
                .putExtra(VisibleOperateActivity.ENTRY_CALLER, VisibleOperateActivity.ENTRY_CALLER_MULTI_MODAL);
        String[] mic = {"android.permission.RECORD_AUDIO"};

        VisibleOperateActivity denied = Robolectric.buildActivity(VisibleOperateActivity.class, entry).setup().get();
        assertEquals(100, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(100, mic, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        VisibleOperateActivity granted = Robolectric.buildActivity(VisibleOperateActivity.class, entry).setup().get();
        shadowOf(app).grantPermissions(mic);
        granted.onRequestPermissionsResult(100, mic, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(1, start.getIntExtra("com.hihonor.magicvoice.visibleOperate.START_MODEL", -1));
    }

    @Test
    public void anInterruptedMicrophoneRequestStartsNoSession() {
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        Intent entry = new Intent(app, VisibleOperateActivity.class)
                .putExtra(VisibleOperateActivity.ENTRY_CALLER, VisibleOperateActivity.ENTRY_CALLER_NORMAL);
        VisibleOperateActivity asked = Robolectric.buildActivity(VisibleOperateActivity.class, entry).setup().get();
        // the system answers a cancelled request with no results
        asked.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(asked.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void transitScreenAsksForTheDeclarationOnceThenStartsTheSession() {
        Intent open = new Intent(app, TransitActivity.class).putExtra("isOpen", true);
        TransitActivity declined = Robolectric.buildActivity(TransitActivity.class, open).setup().get();
        AlertDialog declaration = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(declaration);
        declaration.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        Robolectric.buildActivity(TransitActivity.class, open).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        device.runStartedService();
        assertTrue(VoiceSession.isVisionMode());

        // agreed once: the next opening goes straight to the start
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(TransitActivity.class, open).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void taskStateDirectiveLeavesVisionModeOrOpensTheSettings() throws Exception {
        AllActionsManager actions = new AllActionsManager();
        actions.registerActionManager();
        Method taskState = actions.getAllMethodMap().get("Command.TaskState");
        assertEquals(VisibleOperateActionGroup.class, taskState.getDeclaringClass());

        // outside a session, "turn voice control on" opens its settings
        taskState.invoke(new VisibleOperateActionGroup(),
                GsonUtils.toBean("{\"skillState\":\"end\",\"isVisionMode\":true}", SkillTaskState.class));
        assertEquals(VoiceControlSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // in a session, "leave" says so and ends the session two seconds later
        VisibleOperateForegroundService.startVisibleOperate(app);
        device.runStartedService();
        // the user speaks once the entry prompt has gone (its window lies above the directive window)
        assertEquals(app.getString(R.string.entry_voice_control_video), device.shownToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(device.toastOnScreen());
        taskState.invoke(new VisibleOperateActionGroup(),
                GsonUtils.toBean("{\"skillState\":\"end\",\"isVisionMode\":false}", SkillTaskState.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.exit_voice_control), device.toastOnScreen());
        shadowOf(PlatformAppMgr.Tools.COMMON_HANDLER.getLooper()).idleFor(Duration.ofSeconds(2));
        device.runStartedService();
        assertFalse(VoiceSession.isVisionMode());
    }

    @Test
    public void transitScreenRefusedTheMicrophoneOffersTheAppsSettings() {
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        VisibleOperateMgr.OPERATE_SHARE.putBoolean("magic_voice_service", true);
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class,
                new Intent(app, TransitActivity.class).putExtra("isOpen", true)).setup().get();
        assertEquals(100, shadowOf(transit).getLastRequestedPermission().requestCode);
        shadowOf(transit).getNextStartedActivity(); // the system's permission dialog
        transit.onRequestPermissionsResult(100, new String[] {"android.permission.RECORD_AUDIO"},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(transit).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        assertTrue(transit.isFinishing());
    }

    @Test
    @Config(shadows = QsTileHostShadow.class)
    public void tileStopsTheRunningSession() throws Exception {
        VisibleOperateForegroundService.startVisibleOperate(app);
        device.runStartedService();
        PhoneQuickSettings panel = new PhoneQuickSettings();
        IQSTileService tile = panel.bind(app, new Intent().setClass(app, VisibleOperateQuickService.class));
        tile.onStartListening();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tile.STATE_ACTIVE, panel.tile().getState());

        tile.onClick(panel.token());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tile.STATE_INACTIVE, panel.tile().getState());
        device.runStartedService();
        assertFalse(VoiceSession.isVisionMode());
        Intent transit = shadowOf(app).getNextStartedActivity();
        assertFalse(transit.getBooleanExtra("isOpen", true));
    }
}
