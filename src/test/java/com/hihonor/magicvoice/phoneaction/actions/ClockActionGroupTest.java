package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.intentionexecutor.IntentionExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job phoneaction-7 through the engine: the dialog manager's Reminder.AlarmCreate goes through
 * IntentionExecutor and PhoneActionsManager to ClockActionGroup, and the clock app keeps the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockActionGroupTest {
    private IntentionExecutor executor;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        ClockTestSupport.installClock(app);
        executor = new IntentionExecutor();
        executor.init();
    }

    @After
    public void tearDown() {
        executor.destroy();
    }

    @Test
    public void alarmCreateLeavesTheAlarmInTheClock() throws Exception {
        String json = "{\"session\":{\"messageName\":\"dialogResult\",\"dialogId\":7,\"interactionId\":1},"
                + "\"directives\":[{\"header\":{\"namespace\":\"Reminder\",\"name\":\"AlarmCreate\"},"
                + "\"payload\":{\"timeParams\":[{\"time\":\"2030-12-16T07:00:00\",\"repeat\":\"\"}]}}]}";
        executor.sendMsg(GsonUtils.toBean(json, VoiceKitMessage.class), 304101);

        assertTrue(ClockTestSupport.waitFor(() -> !ClockVoiceAssistService.getAlarms().isEmpty(), 25000));
        assertEquals("07:00:00", ClockVoiceAssistService.getAlarms().get(0).getString("alarmTime"));
    }
}
