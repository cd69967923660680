package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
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
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/**
 * RO-19: a running session stops listening while the screen is off or another app records, and resumes on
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

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listeningPausesWhileTheScreenIsOffOrAnotherAppRecords() throws Exception {
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        // another app already records when the session starts: it starts paused
        audio.setActiveRecordingConfigurations(Collections.singletonList(
                audio.createActiveRecordingConfiguration(99, MediaRecorder.AudioSource.MIC, "com.other.recorder")), false);
        VisibleOperateForegroundService.startVisibleOperate(app);
        device.runStartedService();
        device.runStartedService();
        assertEquals(app.getString(R.string.stop_recording), notificationText());
        assertEquals(app.getString(R.string.mic_occupy_visible_operate_pause), device.shownToast());
        assertNotNull(SessionDevice.report(STATUS, "\"type\":4"));

        // the other app stops: listening resumes
        audio.setActiveRecordingConfigurations(Collections.emptyList(), true);
        shadowOf(Looper.getMainLooper()).idle();
        device.runStartedService();
        assertEquals(app.getString(R.string.is_recording), notificationText());
        assertNotNull(SessionDevice.report(STATUS, "\"type\":5"));

        // screen off stops listening, unlocking starts it again
        ShadowLog.clear();
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNotNull(SessionDevice.report(STATUS, "\"type\":1"));
        broadcast(Intent.ACTION_USER_PRESENT);
        assertNotNull(SessionDevice.report(STATUS, "\"type\":2"));

        // another app starts recording while the session listens with its own recording (its recorder keeps
        // the session id it records under)
        int own = (int) VoiceKitContext.getInstance().get("audioSessionId");
        audio.setActiveRecordingConfigurations(Arrays.asList(
                audio.createActiveRecordingConfiguration(own, MediaRecorder.AudioSource.VOICE_RECOGNITION, app.getPackageName()),
                audio.createActiveRecordingConfiguration(99, MediaRecorder.AudioSource.MIC, "com.other.recorder")), true);
        shadowOf(Looper.getMainLooper()).idle();
        device.runStartedService();
        assertEquals(app.getString(R.string.stop_recording), notificationText());
        assertNotNull(SessionDevice.report(STATUS, "\"type\":3"));
    }
}
