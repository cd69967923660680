package com.hihonor.magicvoice.phoneaction.serviceexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmPayload;
import com.hihonor.magicvoice.phoneaction.payload.clock.TimerCallParams;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.AlarmItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.ClockServiceSupplier;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.TimerItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * Below the action group, alarms and the timer go to the clock app over its
 * voice channel (ParamsToClock request, ResultFromClock answer) and the clock keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockServiceSupplierTest {
    private final ClockServiceSupplier clock = ClockServiceSupplier.getInstance();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        ClockTestSupport.installClock(app);
        ClockTestSupport.offMain(() -> {
            clock.init();
            return null;
        });
    }

    @After
    public void tearDown() {
        clock.destroy();
    }

    private static AlarmPayload alarmAt(String time, String repeat) {
        AlarmPayload.TimeParam param = new AlarmPayload.TimeParam();
        param.setTime(time);
        param.setRepeat(repeat);
        AlarmPayload payload = new AlarmPayload();
        payload.setTimeParams(Collections.singletonList(param));
        return payload;
    }

    @Test
    public void alarmAt7IsKeptByTheClockAndCanBeSwitchedAndDeleted() throws Exception {
        List<AlarmItem> added = ClockTestSupport.offMain(() -> clock.addAlarm(alarmAt("2026-12-16T07:00:00", "")));

        assertEquals(1, added.size());
        AlarmItem item = added.get(0);
        assertEquals(7, item.getAlarmHour());
        assertEquals(0, item.getAlarmMinutes());
        assertEquals(1, item.getAlarmState());
        JSONObject kept = ClockVoiceAssistService.getAlarms().get(0);
        assertEquals("07:00:00", kept.getString("alarmTime"));

        List<Long> ids = Collections.singletonList(item.getAlarmId());
        List<AlarmItem> disabled = ClockTestSupport.offMain(() -> clock.disableAlarm(ids));
        assertEquals(0, disabled.get(0).getAlarmState());
        assertEquals(0, ClockVoiceAssistService.getAlarms().get(0).getInt("alarmState"));

        int deleted = ClockTestSupport.offMain(() -> clock.deleteAlarm(ids));
        assertEquals(0, deleted);
        assertTrue(ClockVoiceAssistService.getAlarms().isEmpty());
    }

    @Test
    public void repeatRulesReachTheClockAsRepeatTypes() throws Exception {
        ClockTestSupport.offMain(() -> clock.addAlarm(alarmAt("T06:30:00", "W1-W5")));
        ClockTestSupport.offMain(() -> clock.addAlarm(alarmAt("T08:00:00", "W1-W7")));

        List<JSONObject> alarms = ClockVoiceAssistService.getAlarms();
        // Monday to Friday is type 1, every day type 2
        assertEquals(1, alarms.get(0).getInt("alarmRepeatType"));
        assertEquals(2, alarms.get(1).getInt("alarmRepeatType"));
    }

    @Test
    public void aLateReplyToATimedOutRequestIsNotTheAnswerOfTheNextOne() throws Exception {
        // the clock answers its first request only after the app stopped waiting, just before its next answer
        com.hihonor.hivoice.ISettingsService clockApp = new ClockVoiceAssistService().getBinder();
        java.util.List<android.os.Bundle> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        clockApp.registerCallback(new com.hihonor.hivoice.ISettingsServiceCallback.Stub() {
            @Override
            public void onResult(android.os.Bundle data) {
                answers.add(data);
            }
        });
        com.hihonor.hivoice.ISettingsServiceCallback[] app = new com.hihonor.hivoice.ISettingsServiceCallback[1];
        com.hihonor.hivoice.ISettingsService.Stub slowClock = new com.hihonor.hivoice.ISettingsService.Stub() {
            @Override
            public void handleEvent(android.content.Intent intent) throws android.os.RemoteException {
                clockApp.handleEvent(intent);
                if (answers.size() > 1) {
                    app[0].onResult(answers.get(0));
                    android.os.Bundle answer = answers.get(answers.size() - 1);
                    new Thread(() -> {
                        android.os.SystemClock.sleep(300);
                        try {
                            app[0].onResult(answer);
                        } catch (android.os.RemoteException e) {
                            throw new AssertionError(e);
                        }
                    }).start();
                }
            }

            @Override
            public void registerCallback(com.hihonor.hivoice.ISettingsServiceCallback callback) {
                app[0] = callback;
            }

            @Override
            public void unregisterCallback(com.hihonor.hivoice.ISettingsServiceCallback callback) {
            }
        };
        clock.destroy();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            new android.content.Intent(ClockVoiceAssistService.ACTION).setPackage(ClockTestSupport.DESKCLOCK),
            new android.content.ComponentName(ClockTestSupport.DESKCLOCK, ClockVoiceAssistService.class.getName()), slowClock);
        ClockTestSupport.offMain(() -> {
            clock.init();
            return null;
        });

        assertTrue(!ClockTestSupport.offMain(() -> clock.createTimer(new TimerCallParams(60000))).isPresent());
        List<AlarmItem> added = ClockTestSupport.offMain(() -> clock.addAlarm(alarmAt("2026-12-16T07:00:00", "")));
        assertEquals(1, added.size());
        assertEquals(7, added.get(0).getAlarmHour());
    }

    @Test
    public void timerRunsPausesAndResets() throws Exception {
        TimerItem created = ClockTestSupport.offMain(() -> clock.createTimer(new TimerCallParams(60000))).get();
        assertEquals(1, created.getState());
        assertEquals(60000, created.getTimer());

        TimerItem paused = ClockTestSupport.offMain(() -> clock.pauseTimer()).get();
        assertEquals(2, paused.getState());
        assertTrue(paused.getLeaveTimer() > 0 && paused.getLeaveTimer() <= 60000);

        TimerItem resumed = ClockTestSupport.offMain(() -> clock.resumeTimer()).get();
        assertEquals(1, resumed.getState());

        TimerItem reset = ClockTestSupport.offMain(() -> clock.resetTimer()).get();
        assertEquals(0, reset.getState());
        assertEquals(0, ClockVoiceAssistService.getTimerState());
    }
}
