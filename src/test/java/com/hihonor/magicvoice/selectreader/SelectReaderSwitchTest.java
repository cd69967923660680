package com.hihonor.magicvoice.selectreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.hihonor.magicvoice.app.ReaderModuleApplication;
import com.hihonor.magicvoice.fwk.android.report.Reporter;
import com.hihonor.magicvoice.phone.PhoneQuickSettings;
import com.hihonor.magicvoice.phone.QsTileHostShadow;
import com.hihonor.magicvoice.selectreader.activity.SelectReaderSettingActivity;
import com.hihonor.magicvoice.selectreader.activity.TransitActivity;
import com.hihonor.magicvoice.selectreader.report.ReportParams;
import com.hihonor.magicvoice.selectreader.report.ReportUtils;
import com.hihonor.magicvoice.selectreader.service.QuickSettingService;
import com.hihonor.magicvoice.selectreader.service.SelectReaderService;
import com.hihonor.magicvoice.selectreader.util.AccessibilityUtils;
import com.hihonor.magicvoice.ui.widget.HnSwitch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Turning select-to-read on and off: the accessibility settings, the quick-settings tile, the settings
 * screen switch, the Settings menu provider and the usage reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectReaderSwitchTest {
    private static final String OTHER = "com.example.a11y/.OtherService";

    private Application app;
    private String reader;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new ReaderModuleApplication().onCreate(app);
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
        reader = new ComponentName(app, SelectReaderService.class).flattenToString();
    }

    private String secure(String key) {
        return Settings.Secure.getString(app.getContentResolver(), key);
    }

    @Test
    public void openAddsTheServiceAndCloseRemovesOnlyIt() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services", OTHER);
        assertFalse(AccessibilityUtils.isEnabledAccessibility(app));

        assertTrue(AccessibilityUtils.openAccessibility(app));
        assertEquals(OTHER + ":" + reader, secure("enabled_accessibility_services"));
        assertEquals("1", secure("accessibility_enabled"));
        assertTrue(AccessibilityUtils.isEnabledAccessibility(app));

        assertTrue(AccessibilityUtils.closeAccessibility(app));
        assertEquals(OTHER, secure("enabled_accessibility_services"));
        assertEquals("1", secure("accessibility_enabled"));
        assertFalse(AccessibilityUtils.isEnabledAccessibility(app));
    }

    @Test
    public void closingTheLastServiceTurnsAccessibilityOffAndWithoutPermissionNothingIsWritten() {
        AccessibilityUtils.openAccessibility(app);
        AccessibilityUtils.closeAccessibility(app);
        assertEquals("", secure("enabled_accessibility_services"));
        assertEquals("0", secure("accessibility_enabled"));

        shadowOf(app).denyPermissions("android.permission.WRITE_SECURE_SETTINGS");
        assertFalse(AccessibilityUtils.openAccessibility(app));
        assertEquals("", secure("enabled_accessibility_services"));
    }

    @Test
    @Config(shadows = QsTileHostShadow.class)
    public void tileTogglesReadingAndItsState() throws Exception {
        PhoneQuickSettings panel = new PhoneQuickSettings();
        IQSTileService tileService = panel.bind(app, new Intent().setClass(app, QuickSettingService.class));
        tileService.onStartListening();
        ShadowLooper.idleMainLooper();
        Tile tile = panel.tile();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertEquals(app.getString(R.string.quick_service_tile_label), tile.getLabel());

        tileService.onClick(panel.token());
        ShadowLooper.idleMainLooper();
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertTrue(AccessibilityUtils.isEnabledAccessibility(app));
        assertEquals(TransitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tileService.onClick(panel.token());
        ShadowLooper.idleMainLooper();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertFalse(AccessibilityUtils.isEnabledAccessibility(app));
    }

    @Test
    public void settingsSwitchTurnsReadingOnAndOff() {
        SelectReaderSettingActivity activity = Robolectric.buildActivity(SelectReaderSettingActivity.class)
                .setup().get();
        HnSwitch hnSwitch = activity.findViewById(R.id.setting_reader_support_switch);
        assertFalse(hnSwitch.isChecked());

        hnSwitch.setChecked(true);
        assertTrue(AccessibilityUtils.isEnabledAccessibility(app));
        hnSwitch.setChecked(false);
        assertFalse(AccessibilityUtils.isEnabledAccessibility(app));
    }

    @Test
    public void voiceRowComesBackWhenTheReaderEngineIsDefaultAgainOnReturn() {
        for (String engine : new String[]{"com.example.tts", "com.hihonor.aipluginengine"}) {
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = engine;
            info.serviceInfo.name = engine + ".TtsService";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE).setPackage(engine), info);
        }
        Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", "com.example.tts");
        ActivityController<SelectReaderSettingActivity> controller =
                Robolectric.buildActivity(SelectReaderSettingActivity.class).setup();
        View row = controller.get().findViewById(R.id.voice_select_layout);
        assertEquals(View.GONE, row.getVisibility());

        Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", "com.hihonor.aipluginengine");
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void providerAnswersTheMenuQueryWithTheCurrentState() {
        ContentResolver resolver = app.getContentResolver();
        Robolectric.setupContentProvider(
                com.hihonor.magicvoice.selectreader.provider.SelectReaderProvider.class,
                "com.hihonor.magicvoice.selectreader.provider");
        Uri uri = Uri.parse("content://com.hihonor.magicvoice.selectreader.provider");
        Bundle off = resolver.call(uri, "checkMenuIsSupportToShow", "reader", null);
        assertNotNull(off);
        assertTrue(off.getBoolean("IS_SUPPORT"));
        assertEquals(app.getString(R.string.reader_not_support), off.getString("DYNAMIC_SUMMARY_ONE"));

        AccessibilityUtils.openAccessibility(app);
        Bundle on = resolver.call(uri, "CHECKMENUISSUPPORTTOSHOW", "reader", null);
        assertEquals(app.getString(R.string.reader_support), on.getString("DYNAMIC_SUMMARY_ONE"));

        assertNull(resolver.call(uri, "checkMenuIsSupportToShow", "", null));
        assertNull(resolver.call(uri, "somethingElse", "reader", null));
    }

    @Test
    public void reportGoesToTheReporterAsJson() throws Exception {
        Reporter.init(app);
        ShadowLog.clear();
        ReportUtils.reportSpeedChange(1.5f);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HiView");
        assertEquals(1, logs.size());
        String line = logs.get(0).msg;
        assertTrue(line.startsWith("report " + ReportParams.EventId.CHANGE_SPEED + " "));
        assertEquals(1.5, new JSONObject(line.substring(line.indexOf('{'))).getDouble("ttsSpeed"), 0.001);
    }
}
