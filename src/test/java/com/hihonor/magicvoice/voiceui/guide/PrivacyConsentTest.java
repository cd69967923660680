package com.hihonor.magicvoice.voiceui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * A new user's entry shows the consent page; agreeing there records it, so the next
 * entry passes.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        // a normal permission: granted at install on a device
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS);
        // the app's start loads the settings cache on a worker thread: a write waits until that first load is done
        assertTrue(Waits.settingsCacheLoaded(app));
        // the settings cache outlives one test; every test starts as a new user
        PrivacyUtil.setPrivacyIsAgreed(app, false);
    }

    private Intent entryOpensWelcomePage() {
        assertFalse(ZiriUtil.isPassPrivacyAndPermissions(app, 0, null));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("consent page started", started);
        assertEquals(MagicVoiceWelcomePageActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void agreeingOnTheWelcomePageLetsTheNextEntryPass() {
        Intent welcome = entryOpensWelcomePage();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

        ActivityController<MagicVoiceWelcomePageActivity> page =
                Robolectric.buildActivity(MagicVoiceWelcomePageActivity.class, welcome).setup();
        page.get().findViewById(R.id.btn_agree).performClick();

        assertTrue(PrivacyUtil.hasPrivacyAgreed());
        assertTrue(ZiriUtil.isPassPrivacyAndPermissions(app, 0, null));
    }

    @Test
    public void rejectingLeavesThePrivacyUnagreedAndClosesThePage() {
        Intent welcome = entryOpensWelcomePage();
        ActivityController<MagicVoiceWelcomePageActivity> page =
                Robolectric.buildActivity(MagicVoiceWelcomePageActivity.class, welcome).setup();
        page.get().findViewById(R.id.btn_reject).performClick();

        assertTrue(page.get().isFinishing());
        assertFalse(PrivacyUtil.hasPrivacyAgreed());
        assertFalse(ZiriUtil.isPassPrivacyAndPermissions(app, 0, null));
    }

    @Test
    public void setupWizardRecordsTheAgreementThroughTheOobeProvider() {
        Bundle extras = new Bundle();
        extras.putBoolean("key_hivoice_oobe_switch", true);
        Bundle result = app.getContentResolver().call(Uri.parse("content://com.hihonor.magicvoice.oobe"),
                "updateAgreementState", "x", extras);
        assertNotNull(result);
        // the provider records it once the user is unlocked
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!PrivacyUtil.hasPrivacyAgreed() && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue(PrivacyUtil.hasPrivacyAgreed());
    }

    @Test
    public void theOobeProviderTellsTheSetupWizardTheAgreementWasRecorded() {
        Bundle extras = new Bundle();
        extras.putBoolean("key_hivoice_oobe_switch", true);
        Bundle result = app.getContentResolver().call(Uri.parse("content://com.hihonor.magicvoice.oobe"),
                "updateAgreementState", "x", extras);
        assertTrue(result.getBoolean("updateAgreementStateResult"));
        assertTrue(PrivacyUtil.hasPrivacyAgreed());
    }
}
