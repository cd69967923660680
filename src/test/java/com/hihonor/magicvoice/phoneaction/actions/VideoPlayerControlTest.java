package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * In-player control: pause, speed, full screen and closing of the video that plays, through
 * the system's media control; what cannot be done is answered so.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControlTest {
    private static final String IQIYI = "com.qiyi.video";

    private Application app;

    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VoiceCommandRig.installApp(IQIYI, "12.0", 1L, true);
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private static String control(String callParams) {
        return "{\"packageName\":\"" + IQIYI + "\",\"callParams\":" + callParams + "}";
    }

    @Test
    public void pauseWithoutAPlayerSessionSendsThePauseKey() {
        AudioManager audio = app.getSystemService(AudioManager.class);

        rig.say("pause the video", "Media.Video", "Pause", control("{}"));

        assertTrue(rig.uiMessages().toString(), rig.uiShows(app.getString(R.string.execute_command_ok), Waits.ALLOWANCE_MS));
        List<Integer> keys = new ArrayList<>();
        for (KeyEvent event : Shadows.shadowOf(audio).getDispatchedMediaKeyEvents()) {
            keys.add(event.getKeyCode());
        }
        assertTrue(keys.toString(), keys.contains(KeyEvent.KEYCODE_MEDIA_PAUSE));
    }

    @Test
    public void controlsTheSystemCannotDoAreAnsweredSo() {
        // no player plays, so no session offers full screen
        rig.say("full screen", "Media.Video", "FullScreen", control("{}"));
        assertTrue(rig.uiMessages().toString(), rig.uiShows(app.getString(R.string.unable_execute_command), Waits.ALLOWANCE_MS));

        // a speed of zero is no speed
        rig.say("play at speed zero", "Media.Video", "Rate", control("{\"speed\":\"0\"}"));
        assertTrue(rig.uiMessages().toString(), rig.uiShows(app.getString(R.string.unable_execute_command), Waits.ALLOWANCE_MS));
    }

    private static android.app.ActivityManager.RunningTaskInfo task(int id, String packageName) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.id = id;
        task.topActivity = new android.content.ComponentName(packageName, packageName + ".Main");
        task.baseActivity = task.topActivity;
        return task;
    }

    @Test
    public void closingTheVideoClosesTheRunningVideoAppOnly() {
        Shadows.shadowOf(app.getSystemService(android.app.ActivityManager.class)).setTasks(
                java.util.Arrays.asList(task(7, IQIYI), task(9, "com.example.notes")));

        rig.say("close the video", "Media.Video", "Close", control("{}"));

        assertTrue(rig.uiMessages().toString(), rig.uiShows(app.getString(R.string.execute_command_ok), Waits.ALLOWANCE_MS));
        List<String> closed = new ArrayList<>();
        for (android.content.Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("hihonor.intent.action.hsm_remove_pkg".equals(sent.getAction())) {
                closed.add(sent.getStringExtra("pkg_name") + "#" + sent.getIntExtra("taskid", -1));
            }
        }
        org.junit.Assert.assertEquals(java.util.Collections.singletonList(IQIYI + "#7"), closed);
    }
}
