package com.hihonor.magicvoice.voiceui;

import android.Manifest;
import android.app.Application;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Puts the app in the state a user reaches after the first-run consent: the privacy terms agreed
 * through the app's own code and the runtime permissions granted.
 */
public final class VoiceUiTestSupport {
    private VoiceUiTestSupport() {
    }

    public static Application agreedUser() {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // the device has left its setup wizard
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "device_provisioned", 1);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // the app's start loads the settings cache on a worker thread: the consent is written once that load is done
        com.hihonor.magicvoice.Waits.settingsCacheLoaded(app);
        PrivacyUtil.setPrivacyIsAgreed(app, true);
        return app;
    }
}
