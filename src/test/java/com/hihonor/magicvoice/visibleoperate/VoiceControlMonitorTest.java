package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaRecorder;
import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phone.PhoneLock;
import com.hihonor.magicvoice.phone.PhoneRecordings;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;
import com.hihonor.magicvoice.visibleoperate.service.VisibleOperateForegroundService;
import com.hihonor.visibleoperate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * A running session stops listening while the screen is off or another app records, and resumes on
 * unlock or when the microphone is free again. (The monitor is a singleton bound to the first application, so
 * its whole course is one test.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHalAudioManager.class)
public class VoiceControlMonitorTest {
    private static final String STATUS = "" + VisibleOperateReportParams.EventId.AUDIO_RECORD_STATUS_CHANGES;

    private Application app;

    private SessionDevice device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        device = new SessionDevice(app);
    }

    @After
    public void tearDown() {
        device.end();
    }

    private String notificationText() {
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The person presses the power key or enters the PIN (the runner's phone). */
    private void press(String word) {
        PhoneLock.press(app, word);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listeningPausesWhileTheScreenIsOffOrAnotherAppRecords() throws Exception {
        // another app already records when the session starts: it starts paused
        PhoneRecordings.start(app, "com.other.recorder", MediaRecorder.AudioSource.MIC);
        VisibleOperateForegroundService.startVisibleOperate(app);
        device.runStartedService();
        device.runStartedService();
        assertEquals(app.getString(R.string.stop_recording), notificationText());
        assertEquals(app.getString(R.string.mic_occupy_visible_operate_pause), device.shownToast());
        assertNotNull(SessionDevice.report(STATUS, "\"type\":4"));
        // the screen goes off and is unlocked while the other app still records: listening stays paused
        press("screen off");
        press("screen on");
        press("unlock");

        // the other app stops: listening resumes
        PhoneRecordings.stop(app, "com.other.recorder");
        shadowOf(Looper.getMainLooper()).idle();
        device.runStartedService();
        assertEquals(app.getString(R.string.is_recording), notificationText());
        assertNotNull(SessionDevice.report(STATUS, "\"type\":5"));
        assertTrue(ShadowLog.getLogsForTag("HiView").stream().noneMatch(
                item -> item.msg.startsWith("report " + STATUS + " ") && item.msg.contains("\"type\":2")));

        // screen off stops listening, unlocking starts it again
        ShadowLog.clear();
        press("screen off");
        assertNotNull(SessionDevice.report(STATUS, "\"type\":1"));
        press("screen on");
        press("unlock");
        assertNotNull(SessionDevice.report(STATUS, "\"type\":2"));

        // another app starts recording while the session listens with its own recording
        PhoneRecordings.start(app, "com.other.recorder", MediaRecorder.AudioSource.MIC);
        shadowOf(Looper.getMainLooper()).idle();
        device.runStartedService();
        assertEquals(app.getString(R.string.stop_recording), notificationText());
        assertNotNull(SessionDevice.report(STATUS, "\"type\":3"));
    }
}
