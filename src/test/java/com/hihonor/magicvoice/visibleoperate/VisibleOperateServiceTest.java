package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phone.PhoneQuickSettings;
import com.hihonor.magicvoice.phone.QsTileHostShadow;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.ui.widget.HnSwitch;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateQuickService;
import com.hihonor.magicvoice.visibleoperate.setting.TransitActivity;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VisibleOperateActivity;
import com.hihonor.magicvoice.visibleoperate.ui.activity.VoiceControlSettingActivity;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * Voice control's entries that start no session: the microphone gate of the session service, the tile
 * while off and the settings switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHalAudioManager.class)
public class VisibleOperateServiceTest {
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
    }

    @Test
    public void withoutTheMicrophoneGrantTheTrampolineIsOpenedInsteadOfASession() {
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        VisibleOperateForegroundService.startVisibleOperate(app);
        VisibleOperateForegroundService service = device.runStartedService();
        assertFalse(VoiceSession.isVisionMode());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VisibleOperateActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    @Config(shadows = QsTileHostShadow.class)
    public void tileOpensTheTrampolineWhenOff() throws Exception {
        PhoneQuickSettings panel = new PhoneQuickSettings();
        panel.bind(app, new Intent().setClass(app, VisibleOperateQuickService.class)).onClick(panel.token());
        ShadowLooper.idleMainLooper();
        Intent transit = shadowOf(app).getNextStartedActivity();
        assertEquals(TransitActivity.class.getName(), transit.getComponent().getClassName());
        assertTrue(transit.getBooleanExtra("isOpen", false));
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

}
