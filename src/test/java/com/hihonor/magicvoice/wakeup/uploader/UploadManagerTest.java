package com.hihonor.magicvoice.wakeup.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phone.PhonePower;
import com.hihonor.magicvoice.phonebase.util.WakeUpUploadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/**
 * The experience-plan switch reaches the uploader through the app's reflective entry, and
 * the upload waits for the device policy.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        UploadManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        WakeUpUploadUtil.switchWakeUpUpload(false, app);
    }

    @Test
    public void switchFromSettingsEnablesCollectionAndKeepsIt() {
        WakeUpUploadUtil.switchWakeUpUpload(true, app);
        UploadManager.getInstance().onReport(app, "{\"HiEventWakeupInfo\":{\"Result\":\"0\"}}");

        assertTrue(UploadManager.getInstance().isEnabled());
        assertEquals(1, UploadManager.getInstance().getReports().size());
        assertTrue(app.getSharedPreferences("wakeup_upload", Context.MODE_PRIVATE)
                .getBoolean("upload_enabled", false));

        WakeUpUploadUtil.switchWakeUpUpload(false, app);
        assertFalse(UploadManager.getInstance().isEnabled());
        assertTrue(UploadManager.getInstance().getReports().isEmpty());
        UploadManager.getInstance().onReport(app, "{}");
        assertTrue(UploadManager.getInstance().getReports().isEmpty());
    }

    @Test
    public void uploadIsArmedOnlyWhenEnabledAndStoppedWithoutWifi() {
        WakeUpUploadUtil.startUploadPcm(app);
        assertTrue(batteryReceivers().isEmpty());

        WakeUpUploadUtil.switchWakeUpUpload(true, app);
        WakeUpUploadUtil.startUploadPcm(app);
        List<BroadcastReceiver> receivers = batteryReceivers();
        assertEquals(1, receivers.size());

        // Charging and cool, but no Wi-Fi: the policy stops and drops the receiver.
        PhonePower.battery(app, 80, true);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!batteryReceivers().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        assertTrue(batteryReceivers().isEmpty());
    }

    private List<BroadcastReceiver> batteryReceivers() {
        List<BroadcastReceiver> result = new java.util.ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)) {
                result.add(wrapper.getBroadcastReceiver());
            }
        }
        return result;
    }
}
