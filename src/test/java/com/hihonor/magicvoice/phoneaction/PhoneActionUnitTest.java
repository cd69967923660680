package com.hihonor.magicvoice.phoneaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;

import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.ClockServiceSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone-action unit on the message bus. When the user starts talking while an alarm
 * rings (MUTE_ALARM) the alarm goes quiet; with no answer (DISABLE_ALARM_NO_RESPONSE) it is turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneActionUnitTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        VaMessageBus.registerUnit(new PhoneActionUnit());
    }

    @After
    public void tearDown() {
        ClockServiceSupplier.getInstance().destroy();
    }

    private long addRingingAlarm() throws Exception {
        ClockVoiceAssistService clock = ClockTestSupport.installClock(app);
        android.content.Intent add = new android.content.Intent();
        add.putExtra("recognition_domain", "hihonor.clock");
        add.putExtra("recognition_result", "{\"command\":\"alarm.add\",\"time\":\"T07:00:00\",\"alarmTitle\":\"Alarm\"}");
        clock.getBinder().handleEvent(add);
        long id = ClockVoiceAssistService.getAlarms().get(0).getLong("alarmId");
        assertTrue(ClockVoiceAssistService.ring(id));
        return id;
    }

    @Test
    public void muteAlarmSilencesTheRingingAlarm() throws Exception {
        addRingingAlarm();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);

        VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.MUTE_ALARM));

        assertTrue(ClockTestSupport.waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_ALARM) == 0, Waits.ALLOWANCE_MS));
        // muting keeps the alarm set
        assertTrue(ClockVoiceAssistService.isRinging());
    }

    @Test
    public void noResponseTurnsTheRingingAlarmOff() throws Exception {
        long id = addRingingAlarm();

        VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.DISABLE_ALARM_NO_RESPONSE));

        assertTrue(ClockTestSupport.waitFor(() -> !ClockVoiceAssistService.isRinging(), Waits.ALLOWANCE_MS));
        JSONObject alarm = ClockVoiceAssistService.getAlarms().get(0);
        assertEquals(id, alarm.getLong("alarmId"));
        // a one-off alarm stays off after it was stopped
        assertEquals(0, alarm.getInt("alarmState"));
    }

    @Test
    public void muteAlarmWithoutClockProcessDoesNothing() throws Exception {
        addRingingAlarm();
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.ActivityManager.class))
                .setProcesses(java.util.Collections.emptyList());
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);

        VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.MUTE_ALARM));
        ClockTestSupport.waitFor(() -> false, 1500);

        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertFalse(ClockServiceSupplier.getInstance().isConnected());
    }

    @Test
    public void noInputTurnsTheRingingAlarmOffAndSaysSo() throws Exception {
        DirectiveTestSupport ui = new DirectiveTestSupport().start();
        try {
            addRingingAlarm();

            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.DISABLE_ALARM_ON_NO_INPUT));

            assertTrue(ClockTestSupport.waitFor(() -> !ClockVoiceAssistService.isRinging(), Waits.ALLOWANCE_MS));
            assertTrue(ui.getUiMessages().toString(),
                    ui.uiShows(app.getString(R.string.alarm_ring_disable_ok_noinput), Waits.ALLOWANCE_MS));
        } finally {
            ui.stop();
        }
    }
}
