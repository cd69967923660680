package com.hihonor.magicvoice.wakeup.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The router lets one voice wakeup through at a time, and a failed wakeup's
 * "cancel" lets the router stop (dropping its one-shot state) where "wakeup" keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class OneShotServiceTest {
    private static final String ASSISTANT = "com.hihonor.magicvoice.services.STARTASSISTANT";

    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws InterruptedException {
        while (WakeupStateManager.getInstance().isAlreadyWakeupByVoice()) {
            Thread.sleep(50);
        }
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        shadowApp = Shadows.shadowOf(app);
    }

    @Test
    public void aWakeupUnderAnotherModeIsBlockedWhileOneIsStarting() throws InterruptedException {
        send("start", 4);
        assertEquals(4, nextAssistant().getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", -1));
        Thread.sleep(5);

        send("free_wakeup_start", 100);
        assertNull(nextAssistant());

        send("start", 4);
        assertEquals(4, nextAssistant().getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", -1));
    }

    @Test
    public void cancelStopsTheRouterWakeupKeepsIt() {
        assertFalse(send("wakeup", 4).isStoppedBySelf());
        assertTrue(send("cancel", 4).isStoppedBySelf());
        assertNull(nextAssistant());
    }

    private org.robolectric.shadows.ShadowService send(String command, int startMode) {
        Intent intent = new Intent("com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE")
                .putExtra("command", command)
                .putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startMode);
        ServiceController<OneShotService> service = Robolectric.buildService(OneShotService.class, intent).create()
                .startCommand(0, 1);
        return Shadows.shadowOf(service.get());
    }

    private Intent nextAssistant() {
        Intent next;
        while ((next = shadowApp.getNextStartedService()) != null) {
            if (ASSISTANT.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }
}
