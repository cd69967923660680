package com.hihonor.magicvoice.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phone.PhoneHeadset;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A headset button press starts the assistant; once the headset's SCO audio link is up the
 * float UI opens in Bluetooth mode (5).
 */
@RunWith(RobolectricTestRunner.class)
public class BlueToothLaunchTest {
    @Test
    public void headsetScoLinkUpOpensTheFloatUiInBluetoothMode() {
        Application app = FloatTestSupport.readyUser();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PlatformAppMgr.Storage.APP_SHARE.set("key_bluetooth_wakeup_switch", true);
        // a headset is connected to the phone; its SCO audio link comes up when the app asks the headset for it
        BluetoothDevice headsetDevice = PhoneHeadset.connect(app, "00:11:22:33:AA:BB");

        Robolectric.buildActivity(BlueToothLaunchActivity.class,
                new Intent().putExtra("bt_device_info", headsetDevice)).setup();
        FloatTestSupport.settle();
        assertTrue(app.getSystemService(AudioManager.class).isBluetoothScoOn());
        Intent start = null;
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while ((start = Shadows.shadowOf(app).getNextStartedService()) == null && System.currentTimeMillis() < end) {
            FloatTestSupport.settle();
        }
        assertNotNull("the float UI start after the SCO link", start);
        assertEquals("com.hihonor.magicvoice.services.STARTASSISTANT", start.getAction());
        assertEquals(5, start.getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0));

        Robolectric.buildService(StartAssistantService.class, start).create().startCommand(0, 1);
        FloatTestSupport.settle();
        FloatTestSupport.followStarts(app);
        assertNotNull(FloatWindowManager.getInstance().getFloatWindowView());
        assertTrue(FloatWindowManager.getInstance().getFloatWindowView().isAttachedToWindow());
        assertEquals(5, MagicVoiceConfig.getInstance().getStartMode());
    }
}
