package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Common settings through the engine: Settings.Common goes through IntentionExecutor to
 * CommonSettingActionGroup and its setting ability, which changes the phone's setting or reads it,
 * and the reply the dialog manager gave for the outcome is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingActionGroupTest {
    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        PlatformAppMgr.SDK.initTts();
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
    }

    private static String response(String code, String text) {
        return "{\"resultCode\":\"" + code + "\",\"commandUserInteractionDisplayText\":{\"text\":\"" + text
                + "\"},\"commandUserInteractionSpeak\":{\"text\":\"" + text + "\"}}";
    }

    private void send(String intent, String item, String title, String... responses) {
        engine.send("Settings", "Common", "{\"intentName\":\"" + intent + "\",\"itemName\":\"" + item
                + "\",\"settingTitle\":\"" + title + "\",\"callParams\":\"\",\"responses\":["
                + String.join(",", responses) + "]}");
    }

    @Test
    public void silentModeOnSilencesTheRinger() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        send("Common.Open", "ringerMode.silent", "Silent mode",
                response("OK", "Silent mode is on"), response("ERROR", "Could not change it"));

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("Silent mode is on", Waits.ALLOWANCE_MS));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void closingSilentModeRingsAgainButOnlyWhileTheRingerIsSilent() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        send("Common.Close", "ringerMode.silent", "Silent mode", response("OK", "Silent mode is off"));
        assertTrue(engine.uiShows("Silent mode is off", Waits.ALLOWANCE_MS));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // the ringer is on vibrate: closing silent mode leaves it so
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        send("Common.Close", "ringerMode.silent", "Silent mode", response("OK", "Silent mode is off again"));
        assertTrue(engine.uiShows("Silent mode is off again", Waits.ALLOWANCE_MS));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void batteryCheckTellsTheLevel() throws Exception {
        com.hihonor.magicvoice.phone.PhoneSim.install(app);

        send("Common.Check", "power", "Battery", response("OK", "Battery at #{value}%"));

        assertTrue(engine.getUiMessages().toString(),
                engine.uiShows("Battery at " + com.hihonor.magicvoice.phone.PhoneSim.BATTERY_PERCENT + "%", Waits.ALLOWANCE_MS));
    }

    @Test
    public void settingWithoutAbilityIsAnsweredAsNotSupported() throws Exception {
        send("Common.Open", "airGesture", "Air gesture",
                response("OK", "Air gesture is on"), response("NOT_SUPPORT", "This phone has no air gesture"));

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("This phone has no air gesture", Waits.ALLOWANCE_MS));
        assertTrue(!engine.getUiMessages().toString().contains("Air gesture is on"));
    }

    @Test
    public void darkModeOnTurnsNightModeOnAndItsCardSwitchTurnsItOffAgain() throws Exception {
        android.app.UiModeManager uiMode = app.getSystemService(android.app.UiModeManager.class);
        uiMode.setNightMode(android.app.UiModeManager.MODE_NIGHT_NO);
        // the dialog manager names the card as the phone's settings do
        String title = "\u6df1\u8272\u6a21\u5f0f";

        send("Common.Open", "darkMode", title, response("OK", "Dark mode is on"));

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("Dark mode is on", Waits.ALLOWANCE_MS));
        assertEquals(android.app.UiModeManager.MODE_NIGHT_YES, uiMode.getNightMode());
        assertTrue(engine.uiShows("SwitchListCard", Waits.ALLOWANCE_MS));

        engine.send("UiOperator", "SwitchListCard_CommonSetting",
                "{\"clickResult\":\"switch\",\"title\":\"" + title + "\",\"switch\":\"off\"}");

        assertTrue(DirectiveTestSupport.waitFor(
                () -> uiMode.getNightMode() == android.app.UiModeManager.MODE_NIGHT_NO, Waits.ALLOWANCE_MS));
    }
}
