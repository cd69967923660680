package com.hihonor.magicvoice.phoneaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.aipluginengine.voiceservice.service.LocalVoiceControl;
import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceKitSdkInitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An alarm from a typed utterance through the whole engine: the voice session is created on the
 * voice-engine stand-in, the utterance's dialog answer (Reminder.AlarmCreate) comes back from it, the SDK
 * proxy hands it to the directive engine it loaded by name, and the clock app keeps the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedUtteranceTest {
    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        // the phone's clock app (the voice channel is the new clock's)
        ClockTestSupport.installPackage(app, com.hihonor.magicvoice.phoneaction.actions.ClockActionGroup.DESK_CLOCK_PKG_NAME);
        ClockTestSupport.installClock(app);
        answers = File.createTempFile("answers", ".json");
        Files.write(answers.toPath(), ("{\"wake me at 7\": {\"directives\": [{\"header\": {\"namespace\": \"Reminder\","
                + " \"name\": \"AlarmCreate\"}, \"payload\": {\"timeParams\": [{\"time\": \"T07:00:00\"}]}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(LocalVoiceControl.ANSWERS_PROPERTY, answers.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(LocalVoiceControl.ANSWERS_PROPERTY);
        answers.delete();
    }

    @Test
    public void wakeMeAt7SetsTheAlarmAt7() throws Exception {
        AtomicBoolean created = new AtomicBoolean();
        AppAdapter.getInstance().onCreate(new VoiceKitSdkInitCallback() {
            @Override
            public void onSuccess() {
                created.set(true);
            }

            @Override
            public void onFail() {
            }
        });
        assertTrue(DirectiveTestSupport.waitFor(created::get, Waits.ALLOWANCE_MS));

        PlatformAppMgr.RECOGNIZE.startTextRecognize("wake me at 7", true);

        assertTrue(DirectiveTestSupport.waitFor(() -> !ClockVoiceAssistService.getAlarms().isEmpty(), Waits.ALLOWANCE_MS));
        assertEquals("07:00:00", ClockVoiceAssistService.getAlarms().get(0).getString("alarmTime"));
    }
}
