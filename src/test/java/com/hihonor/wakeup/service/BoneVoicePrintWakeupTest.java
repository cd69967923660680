package com.hihonor.wakeup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;
import com.hihonor.magicvoice.wakeup.AudioHalShadow;
import com.hihonor.magicvoice.wakeup.oneshot.OneShotService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A bone-voiceprint earphone wakes the phone; the wake coordination (started
 * with the wakeup service) lets this phone answer when no other device heard the user, and the
 * router opens the Bluetooth launch activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioHalShadow.class)
public class BoneVoicePrintWakeupTest {
    private static final String ONESHOT_ACTION = "com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE";

    private Application app;

    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = Shadows.shadowOf(app);
        IAssistantConfig.getInstance().setAppContext(app);
        // A device always has a top task; here the launcher is on top.
        com.hihonor.magicvoice.app.RecentTasks.home(app);
    }

    @Test
    public void earphoneWakeupIsCoordinatedAndOpensTheLaunchActivity() throws InterruptedException {
        // A voice wakeup under another start mode blocks this one for 1.5 s; let any earlier one pass.
        while (WakeupStateManager.getInstance().isAlreadyWakeupByVoice()) {
            Thread.sleep(50);
        }
        ServiceController<WakeupService> wakeup = Robolectric.buildService(WakeupService.class).create();
        try {
            run(wakeup);
        } finally {
            wakeup.destroy();
        }
    }

    private void run(ServiceController<WakeupService> wakeup) {
        idle(Duration.ZERO);

        wakeup.withIntent(boneVoicePrint("first", null)).startCommand(0, 1);
        List<Intent> commands = oneShotCommands();
        assertEquals("wakeup", commands.get(0).getStringExtra("command"));
        assertEquals(5, commands.get(0).getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", -1));

        wakeup.withIntent(boneVoicePrint("second", "success")).startCommand(0, 2);
        Intent start = null;
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (start == null && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(100));
            for (Intent command : oneShotCommands()) {
                seen.add(command.getStringExtra("command"));
                if (command.getStringExtra("command").endsWith("start")) {
                    start = command;
                }
            }
            sleep();
        }
        assertNotNull("no start after coordination, got " + seen, start);
        assertEquals("coordination_wakeup", seen.get(0));

        Robolectric.buildService(OneShotService.class, start).create().startCommand(0, 1);
        Intent activity = shadowApp.getNextStartedActivity();
        assertNotNull(activity);
        assertEquals("com.hihonor.magicvoice.startup.BlueToothLaunchActivity", activity.getComponent().getClassName());
    }

    private static Intent boneVoicePrint(String stage, String result) {
        Intent intent = new Intent("com.hihonor.wakeup.service.WakeupService")
                .putExtra("wakeupType", "boneVoiceprint")
                .putExtra("stage", stage);
        if (result != null) {
            intent.putExtra("result", result);
        }
        return intent;
    }

    private List<Intent> oneShotCommands() {
        List<Intent> commands = new ArrayList<>();
        Intent next;
        while ((next = shadowApp.getNextStartedService()) != null) {
            if (ONESHOT_ACTION.equals(next.getAction())) {
                commands.add(next);
            }
        }
        return commands;
    }

    private static void idle(Duration duration) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
