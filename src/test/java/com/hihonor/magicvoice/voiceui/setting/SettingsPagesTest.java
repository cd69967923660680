package com.hihonor.magicvoice.voiceui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;
import com.hihonor.magicvoice.voiceui.guide.freewakeup.FreeWakeupGuideActivity;
import com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyRecommendActivity;
import com.hihonor.magicvoice.voiceui.setting.defaultapp.DefaultAppSetting;
import com.hihonor.magicvoice.voiceui.setting.dialect.DialectSetting;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseDialectPreference;
import com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings.VaOneShotSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings hub opened from the system's voice-assist settings entry, the
 * wake-up guide a user meets first and the power-key offer, and the wake-up and dialect pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = VoiceUiTestSupport.agreedUser();
    }

    private <T extends FragmentActivity> T open(Class<T> page, Intent intent) {
        assertNotNull("manifest entry", app.getPackageManager().resolveActivity(intent, 0));
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Preference pref(FragmentActivity page, int container, String key) {
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(container);
        Preference preference = ((PreferenceFragmentCompat) fragment).findPreference(key);
        assertNotNull(key, preference);
        return preference;
    }

    private Intent next() {
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("a page was started", started);
        return started;
    }

    @Test
    public void firstVisitShowsTheWakeupGuideThenTheHubStoresItsSwitch() {
        Intent fromSystem = new Intent("android.intent.action.VOICE_ASSIST_SETTINGS").setPackage(app.getPackageName());
        assertFalse(PrivacyUtil.hasGuideFinished());
        Activity first = open(VaAssistantPreferenceActivity.class, fromSystem);
        assertTrue(first.isFinishing());
        assertEquals(FreeWakeupGuideActivity.class.getName(), next().getComponent().getClassName());

        VaAssistantPreferenceActivity hub = open(VaAssistantPreferenceActivity.class, fromSystem);
        assertFalse(hub.isFinishing());
        Preference dialogSwitch = pref(hub, R.id.settings_fl, "continue_dialog_settings");
        assertTrue(dialogSwitch.isVisible());
        assertFalse(PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", false));
        dialogSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", false));

        pref(hub, R.id.settings_fl, "dialect_choice_dialog_settings").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialectSetting.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void choosingADialectStoresItAndAlreadyChosenOneIsLeftAlone() {
        DialectSetting page = open(DialectSetting.class, new Intent(app, DialectSetting.class));
        BaseDialectPreference mandarin =
                (BaseDialectPreference) pref(page, R.id.lock_screen_voice_control_fl, "voice_dialect_choice_mandarin_setting");
        BaseDialectPreference cantonese =
                (BaseDialectPreference) pref(page, R.id.lock_screen_voice_control_fl, "voice_dialect_choice_cantonese_setting");
        // Mandarin is the default choice: tapping it stores nothing
        assertTrue(mandarin.getIsChecked());
        mandarin.performClick();
        assertEquals("", PlatformAppMgr.Storage.APP_SHARE.getString("key_dialect_setting"));

        cantonese.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("voice_dialect_choice_cantonese_setting",
                PlatformAppMgr.Storage.APP_SHARE.getString("key_dialect_setting"));
        assertTrue(cantonese.getIsChecked());
        assertFalse(mandarin.getIsChecked());
    }

    @Test
    public void oneWordSwitchGoesToTheSystemAndTurningWakeupOnNeedsConsent() {
        VaOneShotSetting page = open(VaOneShotSetting.class, new Intent(app, VaOneShotSetting.class));
        Preference oneWord = pref(page, R.id.lock_screen_voice_control_fl, "oneshot_one_word");
        boolean before = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean("hn_speech_oneshot_enabled", false);
        oneWord.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(!before, PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean("hn_speech_oneshot_enabled", false));

        // consent withdrawn meanwhile: turning wake-up on asks for it again and stays off
        PrivacyUtil.setPrivacyIsAgreed(app, false);
        TwoStatePreference wakeup = (TwoStatePreference) pref(page, R.id.lock_screen_voice_control_fl, "voice_oneshot");
        wakeup.setChecked(false);
        wakeup.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(wakeup.isChecked());
        assertEquals(MagicVoiceWelcomePageActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void wakeupCanBeTurnedOffAfterAFailedReEnrolment() {
        PlatformAppMgr.Storage.APP_SHARE.set("oneshot_soundtrigger_enrolled", 1);
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_soundtrigger_enabled", 1);
        PlatformAppMgr.Storage.APP_SHARE.set("oneshot_reenroll_ok", 0);
        VaOneShotSetting page = open(VaOneShotSetting.class, new Intent(app, VaOneShotSetting.class));
        TwoStatePreference wakeup = (TwoStatePreference) pref(page, R.id.lock_screen_voice_control_fl, "voice_oneshot");
        assertTrue(wakeup.isChecked());

        wakeup.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(wakeup.isChecked());
        assertEquals(0, PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("hw_soundtrigger_enabled", 1));
    }

    @Test
    public void powerKeyOfferTurnsTheKeyOffAfterThreeRefusalsAndIsNotShownAgainOnceAccepted() {
        PowerKeyUtils.setAiKeyEnableType(true);
        PowerKeyUtils.clearRecommendDialogConfirm();
        for (int refusal = 1; refusal <= 3; refusal++) {
            PowerKeyUtils.startPowerKeyRecommendActivity();
            Intent offer = next();
            open(PowerKeyRecommendActivity.class, offer);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(refusal < 3, PowerKeyUtils.isPowerKeyWakeUpEnable());
        }

        assertTrue(PowerKeyUtils.isNeedShowRecommendDialog());
        PowerKeyUtils.startPowerKeyRecommendActivity();
        PowerKeyRecommendActivity offer = open(PowerKeyRecommendActivity.class, next());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(offer.isFinishing());
        assertFalse(PowerKeyUtils.isNeedShowRecommendDialog());
    }

    @Test
    public void aTapOnAnAppsRowInTheDialogMakesItTheDefaultVideoApp() {
        // the phone's video apps: iQIYI and the video app
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.install(app);
        com.hihonor.magicvoice.phone.PhoneApps.videoApp(app);
        DefaultAppSetting page = open(DefaultAppSetting.class, new Intent(app, DefaultAppSetting.class));
        pref(page, R.id.voice_call_control_fl, "default_video").performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView rows = dialog.getListView();
        View iqiyi = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
            if ("iQIYI".contentEquals(title.getText())) {
                iqiyi = rows.getChildAt(i);
            }
        }
        assertNotNull(iqiyi);
        iqiyi.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.qiyi.video",
                com.hihonor.magicvoice.phonebase.util.ProfileUtil.getDefaultApp("default_video_setting").getSelectedApp());
    }

    @Test
    public void theMonthlySettingsReportNamesTheDefaultVideoApp() {
        // the phone's video apps, iQIYI the default one; no settings report sent this month yet
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.install(app);
        com.hihonor.magicvoice.phonebase.util.DefaultAppUtils.setDefaultApp("default_video_setting", "com.qiyi.video");
        PlatformAppMgr.Storage.APP_SP.set("lastReportTime", 0L);
        org.robolectric.shadows.ShadowLog.clear();
        com.hihonor.magicvoice.voiceui.report.OtherOperationReport.reportSettingsItemState();

        assertTrue(com.hihonor.magicvoice.Waits.waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("HiView")
                .stream().anyMatch(log -> log.msg.startsWith("report 991697057 "))));
        String event = org.robolectric.shadows.ShadowLog.getLogsForTag("HiView").stream()
                .filter(log -> log.msg.startsWith("report 991697057 ")).findFirst().get().msg;
        // the app's name as the phone labels it (the stand-in package has no label but its package name)
        assertTrue(event, event.contains("\"video:com.qiyi.video\""));
    }
}
