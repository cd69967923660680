package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The device skills other than the home screen (screen recording, shutdown, reboot,
 * Bluetooth) reach the system the way the app asks it, and their refusals are spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSkillsTest {
    private Application app;

    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private Intent nextStartedService(long timeoutMs) {
        Intent[] started = new Intent[1];
        ClockTestSupport.waitFor(() -> {
            started[0] = Shadows.shadowOf(app).getNextStartedService();
            return started[0] != null;
        }, timeoutMs);
        return started[0];
    }

    @Test
    public void stoppingScreenRecordingWhileLockedIsRefusedAndStartingIsNot() {
        // the lock state is readable (magazine-unlock permission) and the phone is locked
        Shadows.shadowOf(app).grantPermissions("com.android.hihonor.magazineunlock.permission.READ");
        Shadows.shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);

        rig.say("stop recording the screen", "Command", "ExeNativeSkill", "{\"type\":\"RecordScreen\",\"action\":\"stop\"}");

        String locked = app.getString(R.string.brieftts_syscommon_record_screen);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(locked, Waits.ALLOWANCE_MS));
        assertNull(nextStartedService(500));

        rig.say("record the screen", "Command", "ExeNativeSkill", "{\"type\":\"RecordScreen\",\"action\":\"open\"}");

        Intent recorder = nextStartedService(Waits.ALLOWANCE_MS);
        assertTrue(recorder != null);
        assertEquals("com.hihonor.screenrecorder.Start", recorder.getAction());
        assertEquals("com.hihonor.screenrecorder.ScreenRecordService", recorder.getComponent().getClassName());
    }

    @Test
    public void shutdownWhileChargingSpeaksTheHintElseShutsDown() {
        BatteryManager battery = app.getSystemService(BatteryManager.class);
        Shadows.shadowOf(battery).setIsCharging(true);
        String shutdown = "{\"type\":\"shutdown\",\"params\":{\"response\":[{\"resultCode\":\"0\","
                + "\"ttsText\":\"The phone is charging, unplug it first\"}]}}";

        rig.say("turn off the phone", "Command", "ExeNativeSkill", shutdown);

        assertTrue(rig.uiMessages().toString(), rig.uiShows("The phone is charging, unplug it first", Waits.ALLOWANCE_MS));
        assertNull(rig.nextStartedActivity(500));

        Shadows.shadowOf(battery).setIsCharging(false);
        rig.say("turn off the phone now", "Command", "ExeNativeSkill", shutdown);

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", started.getAction());
        assertEquals(false, started.getBooleanExtra("android.intent.extra.KEY_CONFIRM", true));
    }

    @Test
    public void rebootRestartsThePhoneForTheAssistant() {
        rig.say("restart the phone", "Command", "ExeNativeSkill", "{\"type\":\"reboot\"}");

        PowerManager power = app.getSystemService(PowerManager.class);
        assertTrue(ClockTestSupport.waitFor(
                () -> Shadows.shadowOf(power).getRebootReasons().contains("MagicVoice"), Waits.ALLOWANCE_MS));
    }

    @Test
    public void bluetoothDeviceTurnsBluetoothOnAndOpensItsSettings() {
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_ADMIN, android.Manifest.permission.BLUETOOTH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();

        rig.say("connect my headphones", "Command", "ExeNativeSkill", "{\"type\":\"OpenBTDevice\"}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started.getAction());
        assertEquals("com.android.settings", started.getPackage());
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void scrollScreenshotInLandscapeOnlySaysWhyNot() {
        RuntimeEnvironment.setQualifiers("+land");

        rig.say("take a scrolling screenshot", "Command", "ExeNativeSkill", "{\"type\":\"ScrollCaptureScreen\","
                + "\"responses\":[{\"resultCode\":\"portrait\",\"commandUserInteractionSpeak\":{\"text\":\"Taking it\"}},"
                + "{\"resultCode\":\"landscape\",\"commandUserInteractionDisplayText\":{\"text\":\"Turn the phone upright\"},"
                + "\"commandUserInteractionSpeak\":{\"text\":\"Turn the phone upright first\"}}]}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows("Turn the phone upright", Waits.ALLOWANCE_MS));
        assertNull(nextStartedService(500));
    }
}
