package com.hihonor.magicvoice.phonebase.bluetooth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Bluetooth SCO for a headset start. With no headset the SCO link never comes up, and the
 * caller's follow-up still runs on its own thread once the waiting time has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetScoControllerTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void followUpRunsAfterTheWaitWhenNoHeadsetConnects() {
        HeadsetScoController controller = HeadsetScoController.getInstance();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        long start = System.currentTimeMillis();

        controller.startBlueToothSco(() -> ranOn.set(Thread.currentThread()), 300);

        assertSame(Thread.currentThread(), ranOn.get());
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertFalse(controller.isScoConnected());
        controller.stopBluetoothSco();
    }
}
