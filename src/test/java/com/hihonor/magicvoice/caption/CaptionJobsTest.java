package com.hihonor.magicvoice.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.activity.CaptionLaunchActivity;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.ui.setting.CaptionGuideActivity;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionStateUtil;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Caption jobs run from their manifest entries: launch link, guide, phone-state receiver.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = HalAudioShadow.class)
public class CaptionJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        // the app's start loads the settings cache on a worker thread: a write waits until that first load is done
        assertTrue(com.hihonor.magicvoice.Waits.settingsCacheLoaded(app));
        PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            "android.permission.HIDE_OVERLAY_WINDOWS");
    }

    @After
    public void tearDown() {
        // the face-to-face flag lives in a process-wide singleton
        CaptionStateUtil.getInstance().setInFaceToFace(false);
        if (CaptionStatusObserver.getInstance().isRunning()) {
            CaptionStatusObserver.getInstance().notifyExit();
        }
    }

    private Activity launch(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hn://magicvoice/caption?" + query));
        intent.setPackage(app.getPackageName());
        // resolves through the manifest deep-link filter, as the system would
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(CaptionLaunchActivity.class, intent).setup().get();
    }

    @Test
    public void launchLinkAsksConsentThenStartsServiceAndCloseStopsIt() {
        CaptionKeyUtils.setBoolean(app, "show_guide", true);
        Activity activity = launch("action=open");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        assertNotNull("media projection consent asked", consent);
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, com.hihonor.magicvoice.ScreenCaptureConsent.agreed());
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(CaptionService.class.getName(), service.getComponent().getClassName());
        assertNotNull(service.getParcelableExtra("resultData"));
        assertTrue(activity.isFinishing());

        org.robolectric.android.controller.ServiceController<CaptionService> controller =
            Robolectric.buildService(CaptionService.class, service).create();
        // the window binds the running service, as in the app's own process
        shadowOf(app).setComponentNameAndServiceForBindService(
            new android.content.ComponentName(app, CaptionService.class), controller.get().onBind(service));
        controller.startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(CaptionStatusObserver.getInstance().isRunning());
        launch("action=close");
        ShadowLooper.idleMainLooper();
        // the window closed and told the service to exit; the system then destroys it
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertFalse(CaptionStatusObserver.getInstance().isRunning());
    }

    @Test
    public void refusedConsentStartsNoServiceAndUnknownLinkDoesNothing() {
        CaptionKeyUtils.setBoolean(app, "show_guide", true);
        Activity activity = launch("action=open");
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());

        Activity bad = launch("action=dance");
        assertTrue(bad.isFinishing());
        assertNull(shadowOf(bad).getNextStartedActivityForResult());
    }

    @Test
    public void firstLaunchShowsGuideAndSkipSetsShowGuide() {
        CaptionKeyUtils.setBoolean(app, "show_guide", false);
        Activity activity = launch("action=open");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptionGuideActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CaptionGuideActivity> guide = Robolectric.buildActivity(CaptionGuideActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(CaptionKeyUtils.getBoolean(app, "show_guide", false));
        assertTrue(guide.get().isFinishing());
    }

    @Test
    public void accessibilityShortcutStartsCaptions() {
        Robolectric.buildService(com.hihonor.magicvoice.caption.service.CaptionAccessibilityService.class).create();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptionLaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsSwitchStartsCaptions() {
        CaptionKeyUtils.setInt("ask_ai_call_again", 1);
        Activity settings = Robolectric.buildActivity(
            com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity.class).setup().get();
        android.widget.CompoundButton aiSwitch = settings.findViewById(R.id.ai_caption_title_switch);
        assertFalse(aiSwitch.isChecked());
        aiSwitch.setChecked(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptionLaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void captionsStartedElsewhereTurnTheSwitchOnWithoutAskingAgain() {
        // a device with call subtitles: turning captions on in the screen asks about them
        org.robolectric.shadows.ShadowSystemProperties.override("msc.phone.call_subtitle_type", "1");
        Activity settings = Robolectric.buildActivity(
            com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity.class).setup().get();
        android.widget.CompoundButton aiSwitch = settings.findViewById(R.id.ai_caption_title_switch);
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // captions started from the tile or a link: the open screen only shows it
        CaptionStatusObserver.getInstance().notifyEnter();
        assertTrue(aiSwitch.isChecked());
        assertEquals(before, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void phoneStateBroadcastMarksBusyAndIdle() {
        Activity settings = Robolectric.buildActivity(
            com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity.class).setup().get();
        android.view.View callSwitch = settings.findViewById(R.id.ai_caption_call_title_switch);
        assertTrue(callSwitch.isEnabled());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(CaptionStateUtil.getInstance().isBusyStatus());
        // the call rows of the open settings screen are greyed out during the call
        assertFalse(callSwitch.isEnabled());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertFalse(CaptionStateUtil.getInstance().isBusyStatus());
        assertTrue(callSwitch.isEnabled());
    }

    @Test
    public void callSubtitleRowsAndTheirOfferFollowTheDeviceSupport() {
        // a device without call subtitles: no call rows
        Activity plain = Robolectric.buildActivity(
            com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity.class).setup().get();
        assertEquals(android.view.View.GONE, plain.findViewById(R.id.ll_text_call).getVisibility());

        // one with them: turning captions on offers call subtitles too, and "open now" turns both on
        org.robolectric.shadows.ShadowSystemProperties.override("msc.phone.call_subtitle_type", "1");
        Activity settings = Robolectric.buildActivity(
            com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.ll_text_call).getVisibility());
        ((android.widget.CompoundButton) settings.findViewById(R.id.ai_caption_title_switch)).setChecked(true);
        AlertDialog offer = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, android.provider.Settings.Secure.getInt(app.getContentResolver(), "call_subtitle_switch_status", 0));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptionLaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutPrivacyConsentTheLinkOpensTheWelcomePageAndFaceToFaceSkipsIt() {
        PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", false);
        CaptionKeyUtils.setBoolean(app, "show_guide", true);
        Activity plain = launch("action=open");
        Intent welcome = shadowOf(plain).getNextStartedActivity();
        assertEquals(com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity.class.getName(),
            welcome.getComponent().getClassName());
        assertEquals(17, welcome.getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0));
        assertTrue(plain.isFinishing());

        // the face-to-face link goes straight to the screen-capture consent
        Activity faceToFace = launch("action=openTranslate");
        ShadowActivity.IntentForResult consent = shadowOf(faceToFace).getNextStartedActivityForResult();
        assertTrue(consent.requestCode >= 0);
        assertFalse(faceToFace.isFinishing());
    }
}
