package com.hihonor.wakeup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.hwddmp.client.DeviceManager;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;
import com.hihonor.wakeup.coordination.data.WakeupDataParser;
import com.hihonor.wakeup.coordination.entity.BasicDeviceParameter;
import com.hihonor.wakeup.coordination.entity.SceneInfo;
import com.hihonor.wakeup.coordination.utils.CoordinationUtil;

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
import java.util.function.Consumer;

/**
 * Another device that heard the user louder answers; this phone cancels its wakeup. The
 * device count is read once, when the process first meets the device service, so the test runs in
 * its own sandbox (a fresh process) with the other device already present.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.hihonor.wakeup.coordination.magiclink")
public class PeerCoordinationTest {
    @Test
    public void louderDeviceNearbyAnswersInstead() throws InterruptedException {
        // Another device: a different device id.
        louderPeerAnswersInstead(payload -> payload[9] = (byte) (payload[9] + 1));
    }

    @Test
    public void versionZeroPackageReadsLastUseWithoutTheLevel() {
        // Byte 11: level 2 in the top two bits, last use 20 in the low six.
        byte[] payload = new byte[15];
        payload[11] = (byte) (0x80 | 20);
        SceneInfo scene = new WakeupDataParser().byteToSceneInfo(payload, 0);
        assertEquals(2, scene.getVoiceEnergyLevel());
        assertEquals(20, scene.getVaLastUseFromNow());
    }

    /** A louder peer's package, made another device's by {@code otherDevice}, makes this phone cancel. */
    static void louderPeerAnswersInstead(Consumer<byte[]> otherDevice) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        IAssistantConfig.getInstance().setAppContext(app);
        com.hihonor.magicvoice.app.RecentTasks.home(app);
        while (WakeupStateManager.getInstance().isAlreadyWakeupByVoice()) {
            Thread.sleep(50);
        }
        DeviceManager peer = new DeviceManager(app, null);
        peer.bindDevMonitor();
        ServiceController<WakeupService> wakeup = Robolectric.buildService(WakeupService.class).create();
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            wakeup.withIntent(new Intent().putExtra("wakeupType", "boneVoiceprint").putExtra("stage", "first"))
                    .startCommand(0, 1);
            wakeup.withIntent(new Intent().putExtra("wakeupType", "boneVoiceprint").putExtra("stage", "second")
                    .putExtra("result", "success")).startCommand(0, 2);
            BasicDeviceParameter louder = new BasicDeviceParameter().setDeviceType(50)
                    .setVoiceEnergyLevel(2).setVoiceAbsoluteEnergy(127).setVoiceConfidence(100);
            byte[] payload = CoordinationUtil.genDeviceInfo(new SceneInfo(louder));
            otherDevice.accept(payload);
            byte[] packet = new byte[6 + payload.length];
            System.arraycopy(payload, 0, packet, 6, payload.length);
            assertEquals(0, peer.sendBroadcastMsg(app.getPackageName(), packet));

            List<String> seen = new ArrayList<>();
            long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
            while (!seen.contains("coordination_cancel") && !seen.contains("start") && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next;
                while ((next = shadowApp.getNextStartedService()) != null) {
                    seen.add(next.getStringExtra("command"));
                }
                Thread.sleep(20);
            }
            assertTrue(seen.toString(), seen.contains("coordination_cancel"));
        } finally {
            wakeup.destroy();
            peer.unbindDevMonitor();
        }
    }
}
