package com.hihonor.magicvoice.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The headset button starts a Bluetooth-mode (5) assistant start that waits for the
 * headset's audio link; the switch and the Bluetooth permission gate it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueToothLaunchActivityTest {
    @Test
    public void headsetButtonStartsTheAssistantInBluetoothMode() {
        Application app = FloatTestSupport.readyUser();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PlatformAppMgr.Storage.APP_SHARE.set("key_bluetooth_wakeup_switch", true);
        MagicVoiceConfig.getInstance().setStartMode(0);
        Activity activity = Robolectric.buildActivity(BlueToothLaunchActivity.class, new Intent()).setup().get();
        FloatTestSupport.settle();
        assertTrue(activity.isFinishing());
        // past its gates the start is a Bluetooth start and waits for the headset's audio link
        assertEquals(5, MagicVoiceConfig.getInstance().getStartMode());
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void switchOffOrNoBluetoothPermissionStartsNothing() {
        FloatTestSupport.readyUser();
        MagicVoiceConfig.getInstance().setStartMode(0);
        Activity activity = Robolectric.buildActivity(BlueToothLaunchActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, MagicVoiceConfig.getInstance().getStartMode());

        PlatformAppMgr.Storage.APP_SHARE.set("key_bluetooth_wakeup_switch", true);
        activity = Robolectric.buildActivity(BlueToothLaunchActivity.class, new Intent()).setup().get();
        // it waits for the person's answer to the permission request
        assertFalse(activity.isFinishing());
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT,
                Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(Shadows.shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.BLUETOOTH_CONNECT}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(0, MagicVoiceConfig.getInstance().getStartMode());
    }

    @Test
    public void permissionAllowedWhenAskedStartsTheAssistant() {
        Application app = FloatTestSupport.readyUser();
        // an earlier start's voice wakeup is over
        assertTrue(Waits.waitIdling(() -> !WakeupStateManager.getInstance().isAlreadyWakeupByVoice()));
        PlatformAppMgr.Storage.APP_SHARE.set("key_bluetooth_wakeup_switch", true);
        MagicVoiceConfig.getInstance().setStartMode(0);
        Activity activity = Robolectric.buildActivity(BlueToothLaunchActivity.class, new Intent()).setup().get();
        // the person taps Allow on the permission dialog
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        activity.onRequestPermissionsResult(Shadows.shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.BLUETOOTH_CONNECT}, new int[]{PackageManager.PERMISSION_GRANTED});
        FloatTestSupport.settle();
        assertTrue(activity.isFinishing());
        assertEquals(5, MagicVoiceConfig.getInstance().getStartMode());
    }
}
