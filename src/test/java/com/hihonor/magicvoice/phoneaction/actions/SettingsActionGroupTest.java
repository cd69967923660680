package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;
import com.hihonor.settings.HiVoiceSettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings actions through the engine: Settings.Action "Bluetooth.open" goes through IntentionExecutor
 * to SettingsActionGroup and the system setting service, and the settings app turns the switch on; the
 * switch or seek-bar card it answers with drives the setting too.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActionGroupTest {
    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        ClockTestSupport.installSettings(app, "com.android.settings");
        com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr.SDK.initTts();
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
    }

    @Test
    public void settingsActionTurnsTheSwitchOn() throws Exception {
        engine.send("Settings", "Action", "{\"intentName\":\"Bluetooth.open\"}");

        assertTrue(DirectiveTestSupport.waitFor(() -> HiVoiceSettingsService.isOn("Bluetooth"), Waits.ALLOWANCE_MS));
    }

    @Test
    public void switchOnTheShownCardTurnsTheSettingOffAgain() throws Exception {
        engine.send("Settings", "Action", "{\"intentName\":\"Bluetooth.open\"}");
        assertTrue(engine.getUiMessages().toString(), engine.uiShows("SwitchListCard", Waits.ALLOWANCE_MS));
        assertTrue(HiVoiceSettingsService.isOn("Bluetooth"));

        engine.send("UiOperator", "SwitchListCard_switchsetting",
                "{\"titleId\":\"switchsetting\",\"clickResult\":\"switch\",\"switch\":\"off\"}");

        assertTrue(DirectiveTestSupport.waitFor(() -> !HiVoiceSettingsService.isOn("Bluetooth"), Waits.ALLOWANCE_MS));
    }

    @Test
    public void brightnessUpRaisesTheLevelAndShowsItsSeekBar() throws Exception {
        engine.send("Settings", "Action", "{\"intentName\":\"BrightnessChange.up\"}");

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("SeekBarCard", Waits.ALLOWANCE_MS));
        // the settings app keeps brightness at half until told otherwise; "up" is one step of 10
        assertEquals(60, HiVoiceSettingsService.getLevel("BrightnessChange"));
    }
}
