package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.ClockServiceSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Alarms and timers from the directive: Reminder.* and Timer.* go through IntentionExecutor to
 * ClockActionGroup and the clock app's voice channel, which keeps the alarm or timer; the card shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockActionGroupTest {
    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    private ClockVoiceAssistService clock;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's clock app (the voice channel is the new clock's)
        android.content.pm.PackageInfo clockApp = new android.content.pm.PackageInfo();
        clockApp.packageName = ClockActionGroup.DESK_CLOCK_PKG_NAME;
        clockApp.applicationInfo = new android.content.pm.ApplicationInfo();
        clockApp.applicationInfo.packageName = clockApp.packageName;
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(clockApp);
        ClockTestSupport.initApp(app);
        com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr.SDK.initTts();
        clock = ClockTestSupport.installClock(app);
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
        ClockServiceSupplier.getInstance().destroy();
    }

    @Test
    public void alarmCreateAt7SetsTheAlarmAndShowsItsCard() throws Exception {
        engine.send("Reminder", "AlarmCreate", "{\"timeParams\":[{\"time\":\"T07:00:00\"}]}");

        assertTrue(DirectiveTestSupport.waitFor(() -> !ClockVoiceAssistService.getAlarms().isEmpty(), Waits.ALLOWANCE_MS));
        assertEquals("07:00:00", ClockVoiceAssistService.getAlarms().get(0).getString("alarmTime"));
        assertTrue(engine.getUiMessages().toString(), engine.uiShows("SwitchListCard", Waits.ALLOWANCE_MS));
        String card = engine.getUiMessages().stream().filter(m -> m.contains("SwitchListCard")).findFirst().get();
        assertTrue(card, card.contains("time=07:00") && card.contains("switch=on"));
    }

    @Test
    public void weekdayAlarmCardNamesTheDays() throws Exception {
        engine.send("Reminder", "AlarmCreate", "{\"timeParams\":[{\"time\":\"T06:40:00\",\"repeat\":\"W1-W5\"}]}");

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("SwitchListCard", Waits.ALLOWANCE_MS));
        String card = engine.getUiMessages().stream().filter(m -> m.contains("SwitchListCard")).findFirst().get();
        assertTrue(card, card.contains("time=06:40") && card.contains("Monday to Friday"));
    }

    @Test
    public void timerCreateRunsTheTimerAndTimerPausePausesIt() throws Exception {
        engine.send("Timer", "TimerCreate", "{\"duration\":\"300\"}");

        assertTrue(DirectiveTestSupport.waitFor(() -> ClockVoiceAssistService.getTimerState() == 1, Waits.ALLOWANCE_MS));
        assertTrue(engine.getUiMessages().toString(), engine.uiShows("TimerCard", Waits.ALLOWANCE_MS));
        String card = engine.getUiMessages().stream().filter(m -> m.contains("TimerCard")).findFirst().get();
        assertTrue(card, card.contains("totaltime=300") && card.contains("switch=on"));

        engine.send("Timer", "TimerPause", "{}");

        assertTrue(DirectiveTestSupport.waitFor(() -> ClockVoiceAssistService.getTimerState() == 2, Waits.ALLOWANCE_MS));
    }

    @Test
    public void withoutTheClockAppNoAlarmIsSetAndTheUserIsTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).removePackage(ClockActionGroup.DESK_CLOCK_PKG_NAME);

        engine.send("Reminder", "AlarmCreate", "{\"timeParams\":[{\"time\":\"T07:00:00\"}]}");

        String told = app.getString(com.hihonor.magicvoice.phoneaction.R.string.system_app_uninstalled, "");
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(told.trim(), Waits.ALLOWANCE_MS));
        assertTrue(ClockVoiceAssistService.getAlarms().isEmpty());
    }

    @Test
    public void creatingAnAlarmThatExistsSwitchedOffSwitchesItOnInsteadOfAddingOne() throws Exception {
        // the user has a 7:00 alarm under the default name, switched off in the clock app
        String name = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.alarm_name_default);
        clock.getBinder().handleEvent(clockRequest(
                "{\"command\":\"alarm.add\",\"time\":\"T07:00:00\",\"alarmTitle\":\"" + name + "\"}"));
        long id = ClockVoiceAssistService.getAlarms().get(0).getLong("alarmId");
        clock.getBinder().handleEvent(clockRequest("{\"command\":\"alarm.disable\",\"alarmList\":[" + id + "]}"));

        engine.send("Reminder", "AlarmCreate", "{\"timeParams\":[{\"time\":\"T07:00:00\"}]}");

        assertTrue(DirectiveTestSupport.waitFor(() -> alarmState(0) == 1, Waits.ALLOWANCE_MS));
        assertEquals(1, ClockVoiceAssistService.getAlarms().size());
        assertEquals(id, ClockVoiceAssistService.getAlarms().get(0).getLong("alarmId"));
    }

    @Test
    public void switchOnTheAlarmCardTurnsThatAlarmOffAndOn() throws Exception {
        engine.send("Reminder", "AlarmCreate", "{\"timeParams\":[{\"time\":\"T07:00:00\"}]}");
        assertTrue(engine.uiShows("SwitchListCard", Waits.ALLOWANCE_MS));

        engine.send("UiOperator", "SwitchListCard_clockdisplay",
                "{\"titleId\":\"clockdisplay\",\"index\":\"1\",\"clickResult\":\"switch\",\"switch\":\"off\"}");
        assertTrue(DirectiveTestSupport.waitFor(() -> alarmState(0) == 0, Waits.ALLOWANCE_MS));

        engine.send("UiOperator", "SwitchListCard_clockdisplay",
                "{\"titleId\":\"clockdisplay\",\"index\":\"1\",\"clickResult\":\"switch\",\"switch\":\"on\"}");
        assertTrue(DirectiveTestSupport.waitFor(() -> alarmState(0) == 1, Waits.ALLOWANCE_MS));
    }

    @Test
    public void anAlarmForATimeAlreadyPastTodayIsSetForTomorrow() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        String time = String.format(java.util.Locale.ROOT, "T%02d:%02d:00",
                now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE));

        engine.send("Reminder", "AlarmCreate", "{\"responseTextProvider\":\"APP\",\"timeParams\":[{\"time\":\""
                + time + "\"}]}");

        String tomorrow = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.alarm_tomorrow).trim();
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(tomorrow, Waits.ALLOWANCE_MS));
        assertEquals(1, ClockVoiceAssistService.getAlarms().size());
    }

    @Test
    public void pausingWithoutATimerSaysThereIsNone() throws Exception {
        engine.send("Timer", "TimerPause", "{}");

        String none = RuntimeEnvironment.getApplication().getString(
                com.hihonor.magicvoice.phoneaction.R.string.timer_tts_none);
        assertTrue(engine.getUiMessages().toString(), engine.uiShows(none, Waits.ALLOWANCE_MS));
        assertEquals(0, ClockVoiceAssistService.getTimerState());
    }

    @Test
    public void timerCardControlPausesAndResumesAndResetEndsTheTimer() throws Exception {
        engine.send("Timer", "TimerCreate", "{\"duration\":\"300\"}");
        assertTrue(DirectiveTestSupport.waitFor(() -> ClockVoiceAssistService.getTimerState() == 1, Waits.ALLOWANCE_MS));

        engine.send("UiOperator", "TimerCard_timerdisplay", "{\"titleId\":\"timerdisplay\",\"entryClickValue\":\"control\"}");
        assertTrue(DirectiveTestSupport.waitFor(() -> ClockVoiceAssistService.getTimerState() == 2, Waits.ALLOWANCE_MS));

        engine.send("UiOperator", "TimerCard_timerdisplay", "{\"titleId\":\"timerdisplay\",\"entryClickValue\":\"control\"}");
        assertTrue(DirectiveTestSupport.waitFor(() -> ClockVoiceAssistService.getTimerState() == 1, Waits.ALLOWANCE_MS));

        engine.send("UiOperator", "TimerCard_timerdisplay", "{\"titleId\":\"timerdisplay\",\"entryClickValue\":\"reset\"}");
        assertTrue(DirectiveTestSupport.waitFor(() -> ClockVoiceAssistService.getTimerState() == 0, Waits.ALLOWANCE_MS));
    }

    private static android.content.Intent clockRequest(String command) {
        android.content.Intent request = new android.content.Intent();
        request.putExtra("recognition_domain", "hihonor.clock");
        request.putExtra("recognition_result", command);
        return request;
    }

    private static int alarmState(int index) {
        try {
            return ClockVoiceAssistService.getAlarms().get(index).getInt("alarmState");
        } catch (org.json.JSONException | IndexOutOfBoundsException e) {
            return -1;
        }
    }
}
